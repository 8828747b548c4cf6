/*
 * A step with no data that marks work in progress, exposed as the shared INSTANCE. Equality checks
 * only the type, so every instance equals every other.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedStep$Working implements TeamChatCompromisedStep {
    public static final TeamChatCompromisedStep$Working INSTANCE = new TeamChatCompromisedStep$Working();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedStep$Working)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash stays consistent with the type-only equals.
        return -975423832;
    }

    @Override
    public final String toString() {
        return "Working";
    }
}
