/*
 * An event with no data that asks for the secure action, used through one shared INSTANCE. Equals
 * compares only the type, so all instances are interchangeable.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedEvent$RequestSecure implements TeamChatCompromisedEvent {
    public static final TeamChatCompromisedEvent$RequestSecure INSTANCE = new TeamChatCompromisedEvent$RequestSecure();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedEvent$RequestSecure)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed value is enough here, since no fields take part in equality.
        return 2110955417;
    }

    @Override
    public final String toString() {
        return "RequestSecure";
    }
}
