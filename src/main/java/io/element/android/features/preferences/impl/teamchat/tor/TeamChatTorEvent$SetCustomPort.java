/*
 * Event carrying the custom port as raw text, not a number. Equality compares the strings, so
 * "080" and "80" count as different events.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

public final class TeamChatTorEvent$SetCustomPort implements TeamChatTorEvent {
    public final String port;

    public TeamChatTorEvent$SetCustomPort(String port) {
        this.port = port;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Port must be non-null: a null port throws NullPointerException here and in hashCode.
            return (obj instanceof TeamChatTorEvent$SetCustomPort) && this.port.equals(((TeamChatTorEvent$SetCustomPort) obj).port);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.port.hashCode();
    }

    @Override
    public final String toString() {
        return "SetCustomPort(port=" + this.port + ")";
    }
}
