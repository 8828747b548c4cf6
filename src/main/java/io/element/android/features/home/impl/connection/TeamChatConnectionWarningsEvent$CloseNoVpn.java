/*
 * Singleton event for closing the no-VPN warning. Equality holds for every instance of this class,
 * and hashCode returns one constant, so the equals and hashCode contract holds.
 */
package io.element.android.features.home.impl.connection;

public final class TeamChatConnectionWarningsEvent$CloseNoVpn implements TeamChatConnectionWarningsEvent {
    public static final TeamChatConnectionWarningsEvent$CloseNoVpn INSTANCE = new TeamChatConnectionWarningsEvent$CloseNoVpn();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatConnectionWarningsEvent$CloseNoVpn)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 1200482226;
    }

    public final String toString() {
        return "CloseNoVpn";
    }
}
