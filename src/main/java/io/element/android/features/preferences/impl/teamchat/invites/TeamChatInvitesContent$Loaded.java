/*
 * Stateless marker for the loaded state of the invites content, shared through INSTANCE.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

public final class TeamChatInvitesContent$Loaded implements TeamChatInvitesContent {
    public static final TeamChatInvitesContent$Loaded INSTANCE = new TeamChatInvitesContent$Loaded();

    /**
     * Equality is by class alone, which fits the fixed hash returned below.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        return other instanceof TeamChatInvitesContent$Loaded;
    }

    public int hashCode() {
        return 159125650;
    }

    public String toString() {
        return "Loaded";
    }
}
