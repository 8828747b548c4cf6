package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$ApplyPaste implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {

    /**
     * There is only one shared instance; the pasted text is not carried here and is set beforehand
     * by SetPasteText.
     */
    public static final TeamChatAdminAppsEvent$ApplyPaste INSTANCE = new TeamChatAdminAppsEvent$ApplyPaste();

    public final java.lang.String toString() {
        return "ApplyPaste";
    }

    public final int hashCode() {
        return -1365743007;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        // Equality is by type only, matching the constant hash.
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$ApplyPaste)) {
            return false;
        }
        return true;
    }
}
