/*
 * Immutable holder pairing org settings with the welcome-message switch and text, with value
 * equality over all three fields. Both settings and welcomeText must be non-null, because equals
 * and hashCode call methods on them.
 */
package io.element.android.libraries.teamchat;

/** Admin view of the org settings + welcome message. */
public final class TeamChatOrgAdminSettings {
    public final TeamChatOrgSettings settings;
    public final boolean welcomeEnabled;
    public final String welcomeText;

    public TeamChatOrgAdminSettings(TeamChatOrgSettings settings, boolean welcomeEnabled, String welcomeText) {
        this.settings = settings;
        this.welcomeEnabled = welcomeEnabled;
        this.welcomeText = welcomeText;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamChatOrgAdminSettings)) {
            return false;
        }
        TeamChatOrgAdminSettings other = (TeamChatOrgAdminSettings) o;
        return settings.equals(other.settings) && welcomeEnabled == other.welcomeEnabled
                && welcomeText.equals(other.welcomeText);
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold: for a settings hash of 1, welcomeEnabled true (Boolean hash
        // 1231) and a text hash of 2, this gives (31 + 1231) * 31 + 2 = 39124.
        int result = (settings.hashCode() * 31 + Boolean.hashCode(welcomeEnabled)) * 31;
        return welcomeText.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "TeamChatOrgAdminSettings(settings=" + settings + ", welcomeEnabled=" + welcomeEnabled
                + ", welcomeText=" + welcomeText + ")";
    }
}
