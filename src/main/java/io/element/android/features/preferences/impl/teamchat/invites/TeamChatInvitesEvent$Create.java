/*
 * Event singleton that asks for an invite to be created; it has no fields, and equality is by
 * class.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

public final class TeamChatInvitesEvent$Create implements TeamChatInvitesEvent {
    public static final TeamChatInvitesEvent$Create INSTANCE = new TeamChatInvitesEvent$Create();

    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof TeamChatInvitesEvent$Create;
    }

    public int hashCode() {
        return -1094335928;
    }

    public String toString() {
        return "Create";
    }
}
