package io.element.android.features.preferences.impl.teamchat.admin.broadcast;

import java.util.List;

/**
 * Holds the fetched people; equality and hash follow the list, so two Loaded states with equal
 * lists count as the same state.
 */
public final class TeamChatBroadcastPeople$Loaded implements TeamChatBroadcastPeople {
    public final List people;

    /**
     * The list is stored as given, not copied, so later changes to it show through this state.
     */
    public TeamChatBroadcastPeople$Loaded(List list) {
        this.people = list;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatBroadcastPeople$Loaded)) {
            return false;
        }
        // Throws on a null list, since people is dereferenced without a check.
        return this.people.equals(((TeamChatBroadcastPeople$Loaded) obj).people);
    }

    public final int hashCode() {
        return this.people.hashCode();
    }

    public final String toString() {
        return "Loaded(people=" + this.people + ")";
    }
}
