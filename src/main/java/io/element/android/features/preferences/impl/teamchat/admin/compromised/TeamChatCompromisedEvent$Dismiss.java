/*
 * An event with no data that marks a dismissal, used through the shared INSTANCE. Equality checks
 * only the type, so any two instances compare equal.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedEvent$Dismiss implements TeamChatCompromisedEvent {
    public static final TeamChatCompromisedEvent$Dismiss INSTANCE = new TeamChatCompromisedEvent$Dismiss();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedEvent$Dismiss)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // This is a constant hash, which is valid because every instance is equal to every other.
        return 123847037;
    }

    @Override
    public final String toString() {
        return "Dismiss";
    }
}
