/*
 * A stateless NotAvailable case of TeamChatAdminAppsContent, reached through a shared INSTANCE. It
 * holds no fields, so equality depends only on the class.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsContent$NotAvailable implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsContent {

    /**
     * The implicit public constructor still allows new instances, so comparisons should use equals
     * or instanceof rather than reference identity.
     */
    public static final TeamChatAdminAppsContent$NotAvailable INSTANCE = new TeamChatAdminAppsContent$NotAvailable();

    public final java.lang.String toString() {
        return "NotAvailable";
    }

    public final int hashCode() {
        return -1689778349;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsContent$NotAvailable)) {
            return false;
        }
        return true;
    }
}
