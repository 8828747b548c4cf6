/*
 * A step with no data that marks the confirmation stage, used through one shared INSTANCE. Equals
 * compares type alone, so all instances are equal.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedStep$Confirm implements TeamChatCompromisedStep {
    public static final TeamChatCompromisedStep$Confirm INSTANCE = new TeamChatCompromisedStep$Confirm();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedStep$Confirm)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed hash suffices, since there are no fields to distinguish instances.
        return -1549471177;
    }

    @Override
    public final String toString() {
        return "Confirm";
    }
}
