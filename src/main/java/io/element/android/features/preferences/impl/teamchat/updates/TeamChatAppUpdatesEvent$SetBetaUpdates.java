/*
 * Event that carries the wanted on or off value for beta updates. Two events are equal exactly
 * when their enabled flags match, and the hash follows that same flag.
 */
package io.element.android.features.preferences.impl.teamchat.updates;

public final class TeamChatAppUpdatesEvent$SetBetaUpdates implements TeamChatAppUpdatesEvent {
    public final boolean enabled;

    public TeamChatAppUpdatesEvent$SetBetaUpdates(boolean enabled) {
        this.enabled = enabled;
    }

    public final String toString() {
        return "SetBetaUpdates(enabled=" + this.enabled + ")";
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatAppUpdatesEvent$SetBetaUpdates)) return false;

        TeamChatAppUpdatesEvent$SetBetaUpdates updates = (TeamChatAppUpdatesEvent$SetBetaUpdates) other;
        return enabled == updates.enabled;
    }

    public final int hashCode() {
        // Boolean.hashCode gives one fixed value for true and another for false, so equal events
        // always hash alike.
        return Boolean.hashCode(enabled);
    }
}
