/*
 * An event with no data that marks a confirmed PIN, exposed as the shared INSTANCE. Equality
 * checks only the type, so any instance equals any other.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedEvent$PinConfirmed implements TeamChatCompromisedEvent {
    public static final TeamChatCompromisedEvent$PinConfirmed INSTANCE = new TeamChatCompromisedEvent$PinConfirmed();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedEvent$PinConfirmed)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash keeps hashCode consistent with the type-only equals.
        return 874314295;
    }

    @Override
    public final String toString() {
        return "PinConfirmed";
    }
}
