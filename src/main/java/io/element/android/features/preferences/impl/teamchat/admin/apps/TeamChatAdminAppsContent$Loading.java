/*
 * A stateless Loading case of TeamChatAdminAppsContent, held as one shared INSTANCE, with value
 * equality across all instances of the class.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsContent$Loading implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsContent {

    public static final TeamChatAdminAppsContent$Loading INSTANCE = new TeamChatAdminAppsContent$Loading();

    public final java.lang.String toString() {
        return "Loading";
    }

    public final int hashCode() {
        return -1376667393;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        // Any object that is not a Loading, including null, fails this check. Any Loading instance
        // passes, even one that is not INSTANCE.
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsContent$Loading)) {
            return false;
        }
        return true;
    }
}
