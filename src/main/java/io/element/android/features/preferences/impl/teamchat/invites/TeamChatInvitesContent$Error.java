/*
 * Stateless marker for the error state of the invites content, shared through INSTANCE.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

public final class TeamChatInvitesContent$Error implements TeamChatInvitesContent {
    public static final TeamChatInvitesContent$Error INSTANCE = new TeamChatInvitesContent$Error();

    /**
     * Any instance of this class equals any other, so a second instance still matches INSTANCE.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof TeamChatInvitesContent$Error;
    }

    public int hashCode() {
        return -278320165;
    }

    public String toString() {
        return "Error";
    }
}
