/*
 * Event with no data that asks for an app-updates check. Every instance equals every other, so a
 * separately built instance still matches the shared INSTANCE.
 */
package io.element.android.features.preferences.impl.teamchat.updates;

public final class TeamChatAppUpdatesEvent$CheckForUpdates implements TeamChatAppUpdatesEvent {
    public static final TeamChatAppUpdatesEvent$CheckForUpdates INSTANCE = new TeamChatAppUpdatesEvent$CheckForUpdates();

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatAppUpdatesEvent$CheckForUpdates)) {
            return false;
        }
        return true;
    }

    /**
     * Returns a fixed constant, which keeps hashCode consistent with equals because all instances
     * are equal.
     */
    public final int hashCode() {
        return 486579322;
    }

    public final String toString() {
        return "CheckForUpdates";
    }
}
