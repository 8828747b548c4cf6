/*
 * A stateless Loaded case of TeamChatAdminAppsContent with a shared INSTANCE. toString yields the
 * case name, and every instance compares equal.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsContent$Loaded implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsContent {

    public static final TeamChatAdminAppsContent$Loaded INSTANCE = new TeamChatAdminAppsContent$Loaded();

    public final java.lang.String toString() {
        return "Loaded";
    }

    public final int hashCode() {
        // Every instance returns the same fixed value, which keeps hashCode consistent with equals
        // in hash-based collections.
        return 925422562;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsContent$Loaded)) {
            return false;
        }
        return true;
    }
}
