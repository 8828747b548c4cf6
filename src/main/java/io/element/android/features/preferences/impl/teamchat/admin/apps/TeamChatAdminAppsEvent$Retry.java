package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$Retry implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {

    /**
     * There is only one shared instance, because retrying needs no data.
     */
    public static final TeamChatAdminAppsEvent$Retry INSTANCE = new TeamChatAdminAppsEvent$Retry();

    public final java.lang.String toString() {
        return "Retry";
    }

    public final int hashCode() {
        return 1087448716;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        // Every instance compares equal by type, consistent with the fixed hash.
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Retry)) {
            return false;
        }
        return true;
    }
}
