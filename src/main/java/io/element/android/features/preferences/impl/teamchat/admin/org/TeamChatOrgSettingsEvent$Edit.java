package io.element.android.features.preferences.impl.teamchat.admin.org;

import io.element.android.libraries.teamchat.TeamChatOrgSettings;

/**
 * Carries one full settings value to the screen's handler; settings must not be null, since equals
 * and hashCode both call into it.
 */
public final class TeamChatOrgSettingsEvent$Edit implements TeamChatOrgSettingsEvent {
    public final TeamChatOrgSettings settings;

    public TeamChatOrgSettingsEvent$Edit(TeamChatOrgSettings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatOrgSettingsEvent$Edit)) return false;
        TeamChatOrgSettingsEvent$Edit that = (TeamChatOrgSettingsEvent$Edit) obj;
        // Value equality, so two Edit events holding equal settings count as the same event.
        return this.settings.equals(that.settings);
    }

    @Override
    public final int hashCode() {
        return settings.hashCode();
    }

    @Override
    public final String toString() {
        return "Edit(settings=" + settings + ")";
    }
}
