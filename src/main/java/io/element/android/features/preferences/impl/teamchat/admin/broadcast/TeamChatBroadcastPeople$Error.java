package io.element.android.features.preferences.impl.teamchat.admin.broadcast;

/**
 * Stateless singleton state; compare with equals or instanceof, since any instance equals
 * INSTANCE.
 */
public final class TeamChatBroadcastPeople$Error implements TeamChatBroadcastPeople {
    public static final TeamChatBroadcastPeople$Error INSTANCE = new TeamChatBroadcastPeople$Error();

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatBroadcastPeople$Error)) return false;
        return true;
    }

    /**
     * Constant hash, so every instance hashes alike, which matches equals treating all instances
     * as one.
     */
    public final int hashCode() {
        return 939563696;
    }

    public final String toString() {
        return "Error";
    }
}
