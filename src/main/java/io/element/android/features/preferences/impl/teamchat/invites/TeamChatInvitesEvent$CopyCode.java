/*
 * Event singleton for copying the invite code; it has no fields, so any instance equals INSTANCE.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

public final class TeamChatInvitesEvent$CopyCode implements TeamChatInvitesEvent {
    public static final TeamChatInvitesEvent$CopyCode INSTANCE = new TeamChatInvitesEvent$CopyCode();

    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof TeamChatInvitesEvent$CopyCode;
    }

    public int hashCode() {
        return -1716712114;
    }

    public String toString() {
        return "CopyCode";
    }
}
