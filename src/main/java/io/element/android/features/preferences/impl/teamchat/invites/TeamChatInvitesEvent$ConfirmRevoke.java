package io.element.android.features.preferences.impl.teamchat.invites;

/**
 * Event singleton that confirms a pending revoke; it carries no code of its own, and every
 * instance equals INSTANCE.
 */
public final class TeamChatInvitesEvent$ConfirmRevoke implements TeamChatInvitesEvent {
    public static final TeamChatInvitesEvent$ConfirmRevoke INSTANCE = new TeamChatInvitesEvent$ConfirmRevoke();

    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof TeamChatInvitesEvent$ConfirmRevoke;
    }

    public int hashCode() {
        return -829496678;
    }

    public String toString() {
        return "ConfirmRevoke";
    }
}
