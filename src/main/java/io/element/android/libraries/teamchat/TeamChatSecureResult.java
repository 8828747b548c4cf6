/*
 * Immutable pair of a deleted-device count and a partners list, compared and hashed by both
 * fields.
 */
package io.element.android.libraries.teamchat;

import java.util.ArrayList;

/** Outcome of a secure operation: devices deleted and the partners involved. */
public final class TeamChatSecureResult {
    public final int devicesDeleted;
    public final ArrayList partners;

    /**
     * Takes partners first even though devicesDeleted is declared first; the list is stored as
     * given, so later changes to it change equals and hashCode.
     */
    public TeamChatSecureResult(ArrayList partners, int devicesDeleted) {
        this.devicesDeleted = devicesDeleted;
        this.partners = partners;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamChatSecureResult)) {
            return false;
        }
        TeamChatSecureResult other = (TeamChatSecureResult) o;
        return devicesDeleted == other.devicesDeleted && partners.equals(other.partners);
    }

    @Override
    public final int hashCode() {
        // Example: an empty partners list (hash 1) with 2 devices deleted gives 1 + 2 * 31 = 63.
        return partners.hashCode() + Integer.hashCode(devicesDeleted) * 31;
    }

    @Override
    public final String toString() {
        return "TeamChatSecureResult(devicesDeleted=" + devicesDeleted + ", partners=" + partners + ")";
    }
}
