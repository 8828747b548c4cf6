/*
 * Stateless event with no payload, reused through INSTANCE. Any two objects of this class are
 * equal, so handlers can match it by type or by equality.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

public final class TeamChatTorEvent$ConfirmRestart implements TeamChatTorEvent {
    public static final TeamChatTorEvent$ConfirmRestart INSTANCE = new TeamChatTorEvent$ConfirmRestart();

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof TeamChatTorEvent$ConfirmRestart;
    }

    @Override
    public final int hashCode() {
        // Returns the same constant for every instance, which keeps hashing in line with equals.
        return -771403755;
    }

    @Override
    public final String toString() {
        return "ConfirmRestart";
    }
}
