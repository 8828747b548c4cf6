/*
 * Stateless event with no data, shared through the single INSTANCE. Equality accepts any object of
 * this class, so even a separately created instance counts as equal.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

public final class TeamChatTorEvent$Apply implements TeamChatTorEvent {
    public static final TeamChatTorEvent$Apply INSTANCE = new TeamChatTorEvent$Apply();

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TeamChatTorEvent$Apply;
    }

    @Override
    public final int hashCode() {
        // Fixed hash, consistent with equals because all instances are equal.
        return 1028566984;
    }

    @Override
    public final String toString() {
        return "Apply";
    }
}
