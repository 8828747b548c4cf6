package io.element.android.features.preferences.impl.teamchat.admin.org;

/**
 * A stateless event; INSTANCE is the shared value, but equals accepts any Retry object.
 */
public final class TeamChatOrgSettingsEvent$Retry implements TeamChatOrgSettingsEvent {
    public static final TeamChatOrgSettingsEvent$Retry INSTANCE = new TeamChatOrgSettingsEvent$Retry();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatOrgSettingsEvent$Retry)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Any fixed number keeps hashCode consistent with equals, because every Retry is equal to
        // every other.
        return -1007231164;
    }

    @Override
    public final String toString() {
        return "Retry";
    }
}
