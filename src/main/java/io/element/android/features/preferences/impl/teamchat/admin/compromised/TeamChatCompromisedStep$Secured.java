/*
 * A success step that carries the number of deleted devices, a partners list and whether a notice
 * was queued. Equality compares all three fields, with the list compared through List.equals.
 * hashCode folds the three fields together by multiplying by 31, so equal steps hash alike.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

import java.util.List;

public final class TeamChatCompromisedStep$Secured implements TeamChatCompromisedStep {
    public final int devicesDeleted;
    public final List partners;
    public final boolean noticeQueued;

    public TeamChatCompromisedStep$Secured(int devicesDeleted, List partners, boolean noticeQueued) {
        this.devicesDeleted = devicesDeleted;
        this.partners = partners;
        this.noticeQueued = noticeQueued;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedStep$Secured)) {
            return false;
        }
        TeamChatCompromisedStep$Secured secured = (TeamChatCompromisedStep$Secured) obj;
        // partners must be non-null, because both equals and hashCode call methods on it directly.
        return this.devicesDeleted == secured.devicesDeleted && this.partners.equals(secured.partners) && this.noticeQueued == secured.noticeQueued;
    }

    @Override
    public final int hashCode() {
        // Worked example: with devicesDeleted=2, an empty partners list (hash 1) and
        // noticeQueued=true, the hash is (2*31 + 1)*31 + 1231 = 1953 + 1231 = 3184.
        return Boolean.hashCode(this.noticeQueued) + (Integer.hashCode(this.devicesDeleted) * 31 + this.partners.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Secured(devicesDeleted=");
        sb.append(this.devicesDeleted);
        sb.append(", partners=");
        sb.append(this.partners);
        sb.append(", noticeQueued=");
        return sb.append(this.noticeQueued).append(")").toString();
    }
}
