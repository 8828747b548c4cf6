/*
 * Cancel disguise event with no data, sent through the state's event sink. Every Cancel equals
 * every other Cancel, so comparisons never depend on the shared INSTANCE.
 */
package io.element.android.features.preferences.impl.teamchat.disguise;

public final class TeamChatDisguiseEvent$Cancel implements TeamChatDisguiseEvent {
    public static final TeamChatDisguiseEvent$Cancel INSTANCE = new TeamChatDisguiseEvent$Cancel();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatDisguiseEvent$Cancel)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed value is enough because all instances are equal.
        return 858179000;
    }

    @Override
    public final String toString() {
        return "Cancel";
    }
}
