/*
 * Immutable value for an install-apps row that carries one flag, isNew; two rows are equal and
 * hash alike exactly when their flags match, and toString prints that flag.
 */
package io.element.android.features.preferences.impl.root;

public final class TeamChatInstallAppsRow {
    public final boolean isNew;

    public TeamChatInstallAppsRow(boolean isNew) {
        this.isNew = isNew;
    }

    public final String toString() {
        return "TeamChatInstallAppsRow(isNew=" + this.isNew + ")";
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamChatInstallAppsRow)) {
            return false;
        }
        TeamChatInstallAppsRow teamChatInstallAppsRow = (TeamChatInstallAppsRow) o;
        if (this.isNew == teamChatInstallAppsRow.isNew) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.isNew);
    }
}
