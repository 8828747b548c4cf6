package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$Move implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {
    public final int index;
    /**
     * Neither field is range-checked. The sign and size of by are passed through unchanged.
     */
    public final int by;

    public TeamChatAdminAppsEvent$Move(int index, int by) {
        this.index = index;
        this.by = by;
    }

    public final java.lang.String toString() {
        return "Move(index=" + index + ", by=" + by + ")";
    }

    public final int hashCode() {
        int result = java.lang.Integer.hashCode(index);
        // For example, Move(2, -1) hashes to 2*31 + -1 = 61, and Move(1, 30) also gives 61. equals
        // still tells them apart.
        return result * 31 + java.lang.Integer.hashCode(by);
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Move)) {
            return false;
        }
        io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Move typedOther = (io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$Move) other;
        // Both index and by must match for two moves to be equal.
        if (!(this.index == typedOther.index)) {
            return false;
        }
        if (!(this.by == typedOther.by)) {
            return false;
        }
        return true;
    }
}
