package io.element.android.features.preferences.impl.teamchat.admin.broadcast;

/**
 * Singleton state; equals accepts any instance of this class, not only INSTANCE.
 */
public final class TeamChatBroadcastPeople$Loading implements TeamChatBroadcastPeople {
    public static final TeamChatBroadcastPeople$Loading INSTANCE = new TeamChatBroadcastPeople$Loading();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof TeamChatBroadcastPeople$Loading;
    }

    /**
     * A fixed hash keeps equal instances hashing alike, as equals requires.
     */
    public final int hashCode() {
        return -1501749276;
    }

    public final String toString() {
        return "Loading";
    }
}
