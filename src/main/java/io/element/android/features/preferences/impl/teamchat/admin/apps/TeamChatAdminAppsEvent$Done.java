package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$Done implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {

    /**
     * There is only one shared instance, because the event carries no data.
     */
    public static final TeamChatAdminAppsEvent$Done INSTANCE = new TeamChatAdminAppsEvent$Done();

    public final java.lang.String toString() {
        return "Done";
    }

    public final int hashCode() {
        return -2043538658;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        // Equality is by type only, which is consistent with the fixed hashCode.
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Done)) {
            return false;
        }
        return true;
    }
}
