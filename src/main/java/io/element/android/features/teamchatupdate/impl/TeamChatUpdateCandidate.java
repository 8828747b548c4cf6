/*
 * Immutable value that pairs an update manifest with a flag saying whether it is a beta. Two
 * candidates are equal only when their manifests are equal by equals and their flags match. The
 * hash is the manifest's hash times 31 plus the flag's hash.
 */
package io.element.android.features.teamchatupdate.impl;

public final class TeamChatUpdateCandidate {
    public final boolean isBeta;
    public final TeamChatUpdateManifest manifest;

    public TeamChatUpdateCandidate(TeamChatUpdateManifest teamChatUpdateManifest, boolean isBeta) {
        this.manifest = teamChatUpdateManifest;
        this.isBeta = isBeta;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof TeamChatUpdateCandidate) && this.manifest.equals(((TeamChatUpdateCandidate) obj).manifest) && this.isBeta == ((TeamChatUpdateCandidate) obj).isBeta;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.isBeta) + (this.manifest.hashCode() * 31);
    }

    public final String toString() {
        return "TeamChatUpdateCandidate(manifest=" + this.manifest + ", isBeta=" + this.isBeta + ")";
    }
}
