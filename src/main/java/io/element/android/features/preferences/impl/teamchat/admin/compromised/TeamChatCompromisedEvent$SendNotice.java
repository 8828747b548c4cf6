/*
 * An event with no data that asks for the notice to be sent, exposed as the shared INSTANCE.
 * Equality is by type alone, so any two instances are equal.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedEvent$SendNotice implements TeamChatCompromisedEvent {
    public static final TeamChatCompromisedEvent$SendNotice INSTANCE = new TeamChatCompromisedEvent$SendNotice();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedEvent$SendNotice)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // This constant hash matches the type-only equals, because no state exists to hash.
        return -160942931;
    }

    @Override
    public final String toString() {
        return "SendNotice";
    }
}
