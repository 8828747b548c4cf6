/*
 * Event carrying the chosen proxy mode. Two events are equal exactly when they hold the same mode
 * object, and the hash is taken from the mode itself.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

import io.element.android.libraries.teamchat.TeamChatProxySettings;

public final class TeamChatTorEvent$SelectMode implements TeamChatTorEvent {
    public final TeamChatProxySettings.Mode mode;

    public TeamChatTorEvent$SelectMode(TeamChatProxySettings.Mode mode) {
        this.mode = mode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Modes are compared by reference with ==, not with equals.
            return (obj instanceof TeamChatTorEvent$SelectMode) && this.mode == ((TeamChatTorEvent$SelectMode) obj).mode;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mode must be non-null: a null mode throws NullPointerException here.
        return this.mode.hashCode();
    }

    @Override
    public final String toString() {
        return "SelectMode(mode=" + this.mode + ")";
    }
}
