package io.element.android.features.preferences.impl.teamchat.admin.security;

/**
 * Stateless loading state; any Loading object equals INSTANCE.
 */
public final class TeamChatSecurityScoreState$Loading implements TeamChatSecurityScoreState {
    public static final TeamChatSecurityScoreState$Loading INSTANCE = new TeamChatSecurityScoreState$Loading();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatSecurityScoreState$Loading)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash stays consistent with equals, which accepts every Loading object.
        return 2133204440;
    }

    @Override
    public final String toString() {
        return "Loading";
    }
}
