/*
 * Stateless marker for the loading state of the invites content, reached through INSTANCE.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

public final class TeamChatInvitesContent$Loading implements TeamChatInvitesContent {
    public static final TeamChatInvitesContent$Loading INSTANCE = new TeamChatInvitesContent$Loading();

    /**
     * Any two instances compare equal, so callers may test with equals or with identity on
     * INSTANCE.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof TeamChatInvitesContent$Loading;
    }

    public int hashCode() {
        return 637932111;
    }

    public String toString() {
        return "Loading";
    }
}
