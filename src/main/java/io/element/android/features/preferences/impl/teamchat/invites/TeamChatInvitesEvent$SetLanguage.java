package io.element.android.features.preferences.impl.teamchat.invites;

/**
 * Event that switches the invite language to the given TeamChatInviteLanguage entry.
 */
public final class TeamChatInvitesEvent$SetLanguage implements TeamChatInvitesEvent {
    public final TeamChatInviteLanguage language;

    public TeamChatInvitesEvent$SetLanguage(TeamChatInviteLanguage language) {
        this.language = language;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatInvitesEvent$SetLanguage)) return false;
        TeamChatInvitesEvent$SetLanguage that = (TeamChatInvitesEvent$SetLanguage) other;
        // Entries are compared by identity, and the hash comes from the entry itself, so language
        // must be non-null for hashCode.
        return this.language == that.language;
    }

    public int hashCode() {
        return this.language.hashCode();
    }

    public String toString() {
        return "SetLanguage(language=" + this.language + ")";
    }
}
