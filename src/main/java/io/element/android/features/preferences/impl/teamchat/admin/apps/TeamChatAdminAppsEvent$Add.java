package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$Add implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {

    /**
     * There is only one shared instance, because the event carries no data.
     */
    public static final TeamChatAdminAppsEvent$Add INSTANCE = new TeamChatAdminAppsEvent$Add();

    public final java.lang.String toString() {
        return "Add";
    }

    public final int hashCode() {
        return 72623493;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        // With no fields, equality is decided by type, so every Add event compares equal.
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Add)) {
            return false;
        }
        return true;
    }
}
