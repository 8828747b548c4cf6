package io.element.android.libraries.teamchat;

/**
 * Stateless variant of TeamChatVerifiedOnlyBlock with one shared INSTANCE; equals accepts any
 * instance of this class, hashCode is constant and toString returns its name.
 */
public final class TeamChatVerifiedOnlyBlock$None implements TeamChatVerifiedOnlyBlock {
    public static final TeamChatVerifiedOnlyBlock$None INSTANCE = new TeamChatVerifiedOnlyBlock$None();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatVerifiedOnlyBlock$None)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return -1084103123;
    }

    public final String toString() {
        return "None";
    }
}
