package io.element.android.features.preferences.impl.teamchat.admin.security;

/**
 * Stateless state; any NotAvailable object equals INSTANCE, so a fixed hash is enough.
 */
public final class TeamChatSecurityScoreState$NotAvailable implements TeamChatSecurityScoreState {
    public static final TeamChatSecurityScoreState$NotAvailable INSTANCE = new TeamChatSecurityScoreState$NotAvailable();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatSecurityScoreState$NotAvailable)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return -2122464742;
    }

    @Override
    public final String toString() {
        return "NotAvailable";
    }
}
