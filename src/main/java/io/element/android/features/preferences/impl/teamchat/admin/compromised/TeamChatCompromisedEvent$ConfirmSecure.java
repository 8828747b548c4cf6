/*
 * An event with no data that marks a confirmed secure action. One shared INSTANCE stands for it.
 * Equality is decided by type alone, so every object of this class equals every other.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public final class TeamChatCompromisedEvent$ConfirmSecure implements TeamChatCompromisedEvent {
    public static final TeamChatCompromisedEvent$ConfirmSecure INSTANCE = new TeamChatCompromisedEvent$ConfirmSecure();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatCompromisedEvent$ConfirmSecure)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed hash is consistent with equals, because all instances are equal and hold no
        // fields.
        return 956230410;
    }

    @Override
    public final String toString() {
        return "ConfirmSecure";
    }
}
