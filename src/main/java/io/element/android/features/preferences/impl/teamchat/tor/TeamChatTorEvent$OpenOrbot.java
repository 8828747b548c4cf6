/*
 * Data-free event reached through the shared INSTANCE. Equality is decided by class alone, so all
 * objects of this type compare equal.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

public final class TeamChatTorEvent$OpenOrbot implements TeamChatTorEvent {
    public static final TeamChatTorEvent$OpenOrbot INSTANCE = new TeamChatTorEvent$OpenOrbot();

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TeamChatTorEvent$OpenOrbot;
    }

    @Override
    public final int hashCode() {
        // All instances share this hash, matching the class-only equality.
        return 1787443252;
    }

    @Override
    public final String toString() {
        return "OpenOrbot";
    }
}
