/*
 * Stateless event without a payload, offered as a single INSTANCE. Equality holds for any two
 * objects of this class, so a new one matches INSTANCE too.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

public final class TeamChatTorEvent$RemoveTorDownload implements TeamChatTorEvent {
    public static final TeamChatTorEvent$RemoveTorDownload INSTANCE = new TeamChatTorEvent$RemoveTorDownload();

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TeamChatTorEvent$RemoveTorDownload;
    }

    @Override
    public final int hashCode() {
        // Constant across instances, in line with equals.
        return 1174802741;
    }

    @Override
    public final String toString() {
        return "RemoveTorDownload";
    }
}
