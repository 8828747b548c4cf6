package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$Edit implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {
    /**
     * No range check is done here, so negative or out-of-range positions are stored as given.
     */
    public final int index;

    public TeamChatAdminAppsEvent$Edit(int index) {
        this.index = index;
    }

    public final java.lang.String toString() {
        return "Edit(index=" + index + ")";
    }

    public final int hashCode() {
        // Integer.hashCode returns the value itself, so Edit(3) hashes to 3.
        return java.lang.Integer.hashCode(index);
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Edit)) {
            return false;
        }
        io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Edit typedOther = (io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Edit) other;
        // Only the index is compared, so two Edit events for the same position are equal.
        if (!(this.index == typedOther.index)) {
            return false;
        }
        return true;
    }
}
