/*
 * A step with no data that marks the editing stage, exposed as the shared INSTANCE. Equality is by
 * type only, so any two instances compare equal.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedStep$Edit implements TeamChatCompromisedStep {
    public static final TeamChatCompromisedStep$Edit INSTANCE = new TeamChatCompromisedStep$Edit();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedStep$Edit)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // This constant hash matches equals, because no state takes part.
        return 432074227;
    }

    @Override
    public final String toString() {
        return "Edit";
    }
}
