/*
 * Stateless event with no data, exposed as one shared INSTANCE. Its equals treats every object of
 * this class as equal, whichever instance is used.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

public final class TeamChatTorEvent$DismissDialog implements TeamChatTorEvent {
    public static final TeamChatTorEvent$DismissDialog INSTANCE = new TeamChatTorEvent$DismissDialog();

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TeamChatTorEvent$DismissDialog;
    }

    @Override
    public final int hashCode() {
        // The constant hash is valid because equals never distinguishes one instance from another.
        return -1734918452;
    }

    @Override
    public final String toString() {
        return "DismissDialog";
    }
}
