package io.element.android.features.preferences.impl.teamchat.admin.org;

/**
 * A stateless event; INSTANCE is the shared value, but equals accepts any Save object.
 */
public final class TeamChatOrgSettingsEvent$Save implements TeamChatOrgSettingsEvent {
    public static final TeamChatOrgSettingsEvent$Save INSTANCE = new TeamChatOrgSettingsEvent$Save();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatOrgSettingsEvent$Save)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed hash matches equals, which treats all Save objects as equal.
        return 798818657;
    }

    @Override
    public final String toString() {
        return "Save";
    }
}
