/*
 * Event without fields, reached through the shared INSTANCE. Any object of this class equals any
 * other, so separately built copies behave the same as INSTANCE.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

public final class TeamChatTorEvent$DownloadTor implements TeamChatTorEvent {
    public static final TeamChatTorEvent$DownloadTor INSTANCE = new TeamChatTorEvent$DownloadTor();

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TeamChatTorEvent$DownloadTor;
    }

    @Override
    public final int hashCode() {
        // A constant hash matches equals, which holds for every pair of instances.
        return -59616119;
    }

    @Override
    public final String toString() {
        return "DownloadTor";
    }
}
