package io.element.android.features.preferences.impl.teamchat.invites;

/**
 * Event singleton for retrying after a failure; it has no fields, so equality is by class.
 */
public final class TeamChatInvitesEvent$Retry implements TeamChatInvitesEvent {
    public static final TeamChatInvitesEvent$Retry INSTANCE = new TeamChatInvitesEvent$Retry();

    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof TeamChatInvitesEvent$Retry;
    }

    public int hashCode() {
        return -853104676;
    }

    public String toString() {
        return "Retry";
    }
}
