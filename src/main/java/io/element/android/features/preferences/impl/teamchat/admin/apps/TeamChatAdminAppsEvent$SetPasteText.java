package io.element.android.features.preferences.impl.teamchat.admin.apps;

public final class TeamChatAdminAppsEvent$SetPasteText implements io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent {
    /**
     * Not null-checked here. A null text makes hashCode and equals throw NullPointerException.
     */
    public final java.lang.String text;

    public TeamChatAdminAppsEvent$SetPasteText(java.lang.String text) {
        this.text = text;
    }

    public final java.lang.String toString() {
        // The full text is embedded unchanged, so logging this event writes out the pasted
        // content.
        return "SetPasteText(text=" + text + ")";
    }

    public final int hashCode() {
        return text.hashCode();
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$SetPasteText)) {
            return false;
        }
        io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$SetPasteText typedOther = (io.element.android.features.preferences.impl.teamchat.admin.apps.TeamChatAdminAppsEvent$SetPasteText) other;
        // The comparison is an exact, case-sensitive String.equals. Texts that differ only in
        // whitespace are unequal.
        if (!this.text.equals(typedOther.text)) {
            return false;
        }
        return true;
    }
}
