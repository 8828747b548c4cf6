package io.element.android.features.preferences.impl.teamchat.invites;

/**
 * Event that asks to revoke the invite named by its code string, before any confirmation.
 */
public final class TeamChatInvitesEvent$RequestRevoke implements TeamChatInvitesEvent {
    public final String code;

    public TeamChatInvitesEvent$RequestRevoke(String code) {
        this.code = code;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatInvitesEvent$RequestRevoke)) return false;
        TeamChatInvitesEvent$RequestRevoke that = (TeamChatInvitesEvent$RequestRevoke) other;
        // Compares and hashes by code only; a null code throws NullPointerException in equals and
        // hashCode.
        return this.code.equals(that.code);
    }

    public int hashCode() {
        return this.code.hashCode();
    }

    public String toString() {
        return "RequestRevoke(code=" + this.code + ")";
    }
}
