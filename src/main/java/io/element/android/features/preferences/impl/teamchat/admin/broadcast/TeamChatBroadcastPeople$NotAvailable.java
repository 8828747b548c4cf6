package io.element.android.features.preferences.impl.teamchat.admin.broadcast;

/**
 * Singleton state, distinct from Error; equals accepts any instance of this class.
 */
public final class TeamChatBroadcastPeople$NotAvailable implements TeamChatBroadcastPeople {
    public static final TeamChatBroadcastPeople$NotAvailable INSTANCE = new TeamChatBroadcastPeople$NotAvailable();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof TeamChatBroadcastPeople$NotAvailable;
    }

    /**
     * Constant hash, consistent with equals treating all instances as equal.
     */
    public final int hashCode() {
        return -692967538;
    }

    public final String toString() {
        return "NotAvailable";
    }
}
