/*
 * Password record that carries a fingerprint. Two records are equal exactly when their
 * fingerprints are equal, and the hash is the fingerprint's hash, so sets and maps key on the
 * fingerprint alone.
 */
package io.element.android.features.ftue.impl.teamchat;

public final class TeamChatPasswordRecord$Known implements TeamChatPasswordRecord {
    public final TeamChatPasswordFingerprint fingerprint;

    /**
     * The fingerprint must not be null, since equals and hashCode call methods on it without a
     * check.
     */
    public TeamChatPasswordRecord$Known(TeamChatPasswordFingerprint fingerprint) {
        this.fingerprint = fingerprint;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TeamChatPasswordRecord$Known) {
                TeamChatPasswordRecord$Known known = (TeamChatPasswordRecord$Known) other;
                if (this.fingerprint.equals(known.fingerprint)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.fingerprint.hashCode();
    }

    public final String toString() {
        return "Known(fingerprint=" + this.fingerprint + ")";
    }
}
