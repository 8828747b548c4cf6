/*
 * Singleton event for acknowledging the DNS leak warning. Every instance of the class is equal to
 * every other, hashCode is a fixed constant, and toString gives the event name.
 */
package io.element.android.features.home.impl.connection;

public final class TeamChatConnectionWarningsEvent$AcknowledgeDnsLeak implements TeamChatConnectionWarningsEvent {
    public static final TeamChatConnectionWarningsEvent$AcknowledgeDnsLeak INSTANCE = new TeamChatConnectionWarningsEvent$AcknowledgeDnsLeak();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any object of this class counts as equal, so comparisons don't depend on using INSTANCE.
        if (!(obj instanceof TeamChatConnectionWarningsEvent$AcknowledgeDnsLeak)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return -1921892793;
    }

    public final String toString() {
        return "AcknowledgeDnsLeak";
    }
}
