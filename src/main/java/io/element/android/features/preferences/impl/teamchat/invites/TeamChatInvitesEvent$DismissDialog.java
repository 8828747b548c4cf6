/*
 * Event singleton that closes the current dialog; it has no fields, so any two instances compare
 * equal.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

public final class TeamChatInvitesEvent$DismissDialog implements TeamChatInvitesEvent {
    public static final TeamChatInvitesEvent$DismissDialog INSTANCE = new TeamChatInvitesEvent$DismissDialog();

    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof TeamChatInvitesEvent$DismissDialog;
    }

    public int hashCode() {
        return -1292690010;
    }

    public String toString() {
        return "DismissDialog";
    }
}
