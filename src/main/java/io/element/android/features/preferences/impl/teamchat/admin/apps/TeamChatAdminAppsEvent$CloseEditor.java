package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$CloseEditor implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {

    /**
     * There is only one shared instance, because closing the editor needs no data.
     */
    public static final TeamChatAdminAppsEvent$CloseEditor INSTANCE = new TeamChatAdminAppsEvent$CloseEditor();

    public final java.lang.String toString() {
        return "CloseEditor";
    }

    public final int hashCode() {
        return -1956636055;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        // Equality is decided by type only, since there are no fields to compare.
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$CloseEditor)) {
            return false;
        }
        return true;
    }
}
