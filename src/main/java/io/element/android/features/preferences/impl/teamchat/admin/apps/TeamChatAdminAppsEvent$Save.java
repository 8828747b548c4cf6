package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$Save implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {

    /**
     * There is only one shared instance, because the event carries no data to save.
     */
    public static final TeamChatAdminAppsEvent$Save INSTANCE = new TeamChatAdminAppsEvent$Save();

    public final java.lang.String toString() {
        return "Save";
    }

    public final int hashCode() {
        return -2043104999;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        // Equality is decided by type only, since there are no fields.
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Save)) {
            return false;
        }
        return true;
    }
}
