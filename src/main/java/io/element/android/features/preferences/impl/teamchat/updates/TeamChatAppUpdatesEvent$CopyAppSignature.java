/*
 * Event with no data that asks to copy the app signature. Every instance equals every other, so
 * comparing any instance with INSTANCE succeeds.
 */
package io.element.android.features.preferences.impl.teamchat.updates;

public final class TeamChatAppUpdatesEvent$CopyAppSignature implements TeamChatAppUpdatesEvent {
    public static final TeamChatAppUpdatesEvent$CopyAppSignature INSTANCE = new TeamChatAppUpdatesEvent$CopyAppSignature();

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TeamChatAppUpdatesEvent$CopyAppSignature)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Returns a fixed constant, which keeps hashCode consistent with equals because all
        // instances are equal.
        return -1462934469;
    }

    public final String toString() {
        return "CopyAppSignature";
    }
}
