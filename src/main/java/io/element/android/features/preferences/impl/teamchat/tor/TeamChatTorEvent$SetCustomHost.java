/*
 * Event carrying the custom host text as given. Equality and hashing use the string contents, so
 * two events with the same text are equal.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

public final class TeamChatTorEvent$SetCustomHost implements TeamChatTorEvent {
    public final String host;

    public TeamChatTorEvent$SetCustomHost(String host) {
        this.host = host;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Host must be non-null, since a null host throws NullPointerException here and in
            // hashCode.
            return (obj instanceof TeamChatTorEvent$SetCustomHost) && this.host.equals(((TeamChatTorEvent$SetCustomHost) obj).host);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.host.hashCode();
    }

    @Override
    public final String toString() {
        return "SetCustomHost(host=" + this.host + ")";
    }
}
