package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$Remove implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {

    /**
     * There is only one shared instance. The event carries no index, so it does not say which item
     * to remove.
     */
    public static final TeamChatAdminAppsEvent$Remove INSTANCE = new TeamChatAdminAppsEvent$Remove();

    public final java.lang.String toString() {
        return "Remove";
    }

    public final int hashCode() {
        return -649039584;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        // Equality is by type only, since the class has no fields.
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Remove)) {
            return false;
        }
        return true;
    }
}
