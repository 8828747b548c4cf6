package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$ChangeDraft implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {
    /**
     * Not null-checked here. A null draft makes both hashCode and equals throw
     * NullPointerException.
     */
    public final TeamChatWorkAppDraft draft;

    public TeamChatAdminAppsEvent$ChangeDraft(TeamChatWorkAppDraft draft) {
        this.draft = draft;
    }

    public final java.lang.String toString() {
        return "ChangeDraft(draft=" + draft + ")";
    }

    public final int hashCode() {
        // The hash comes straight from TeamChatWorkAppDraft, so equal drafts must hash alike
        // there.
        return draft.hashCode();
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$ChangeDraft)) {
            return false;
        }
        io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$ChangeDraft typedOther = (io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$ChangeDraft) other;
        // Equality delegates entirely to the draft's own equals.
        if (!this.draft.equals(typedOther.draft)) {
            return false;
        }
        return true;
    }
}
