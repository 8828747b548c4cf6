/*
 * Confirm disguise event with no data, sent through the state's event sink. Every Confirm equals
 * every other Confirm, so comparisons never depend on the shared INSTANCE.
 */
package io.element.android.features.preferences.impl.teamchat.disguise;

public final class TeamChatDisguiseEvent$Confirm implements TeamChatDisguiseEvent {
    public static final TeamChatDisguiseEvent$Confirm INSTANCE = new TeamChatDisguiseEvent$Confirm();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatDisguiseEvent$Confirm)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed value is enough because all instances are equal.
        return 1234646850;
    }

    @Override
    public final String toString() {
        return "Confirm";
    }
}
