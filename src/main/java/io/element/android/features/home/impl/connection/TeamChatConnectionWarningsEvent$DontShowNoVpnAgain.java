/*
 * Singleton event asking that the no-VPN warning not be shown again. Any instance of the class
 * equals any other, hashCode is fixed, and toString returns the event's name.
 */
package io.element.android.features.home.impl.connection;

public final class TeamChatConnectionWarningsEvent$DontShowNoVpnAgain implements TeamChatConnectionWarningsEvent {
    public static final TeamChatConnectionWarningsEvent$DontShowNoVpnAgain INSTANCE = new TeamChatConnectionWarningsEvent$DontShowNoVpnAgain();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatConnectionWarningsEvent$DontShowNoVpnAgain)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return -424516398;
    }

    public final String toString() {
        return "DontShowNoVpnAgain";
    }
}
