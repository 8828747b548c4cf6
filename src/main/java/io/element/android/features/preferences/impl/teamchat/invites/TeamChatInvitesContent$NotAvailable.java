/*
 * Stateless marker for the not-available state of the invites content, reached through the single
 * INSTANCE.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

public final class TeamChatInvitesContent$NotAvailable implements TeamChatInvitesContent {
    public static final TeamChatInvitesContent$NotAvailable INSTANCE = new TeamChatInvitesContent$NotAvailable();

    /**
     * Equality holds for every instance of this class, matching the constant hash below.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof TeamChatInvitesContent$NotAvailable;
    }

    public int hashCode() {
        return 2005336067;
    }

    public String toString() {
        return "NotAvailable";
    }
}
