package io.element.android.features.preferences.impl.teamchat.invites;

import io.element.android.libraries.teamchat.TeamChatInviteCode;

/**
 * Event that selects one invite code, held as a TeamChatInviteCode value.
 */
public final class TeamChatInvitesEvent$Select implements TeamChatInvitesEvent {
    public final TeamChatInviteCode code;

    public TeamChatInvitesEvent$Select(TeamChatInviteCode code) {
        this.code = code;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatInvitesEvent$Select)) return false;
        TeamChatInvitesEvent$Select that = (TeamChatInvitesEvent$Select) other;
        // Equality and hash are delegated to TeamChatInviteCode, so two events are equal exactly
        // when their codes are equal by that type's rules.
        return this.code.equals(that.code);
    }

    public int hashCode() {
        return this.code.hashCode();
    }

    public String toString() {
        return "Select(code=" + this.code + ")";
    }
}
