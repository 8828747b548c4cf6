/*
 * A step with no data that marks waiting for a PIN, exposed as the shared INSTANCE. Equality
 * checks only the type, so every instance equals every other.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedStep$AwaitingPin implements TeamChatCompromisedStep {
    public static final TeamChatCompromisedStep$AwaitingPin INSTANCE = new TeamChatCompromisedStep$AwaitingPin();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedStep$AwaitingPin)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash is consistent with the type-only equals.
        return -430565600;
    }

    @Override
    public final String toString() {
        return "AwaitingPin";
    }
}
