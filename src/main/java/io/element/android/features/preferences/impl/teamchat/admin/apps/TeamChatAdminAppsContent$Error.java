/*
 * A stateless Error case of TeamChatAdminAppsContent, exposed as a shared INSTANCE. Its equality
 * and hashing treat every instance of the class as the same value.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsContent$Error implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsContent {

    public static final TeamChatAdminAppsContent$Error INSTANCE = new TeamChatAdminAppsContent$Error();

    public final java.lang.String toString() {
        return "Error";
    }

    public final int hashCode() {
        return 577683083;
    }

    /**
     * The check is by type rather than identity, so a separately constructed instance still equals
     * INSTANCE. Null fails the instanceof check and returns false.
     */
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsContent$Error)) {
            return false;
        }
        return true;
    }
}
