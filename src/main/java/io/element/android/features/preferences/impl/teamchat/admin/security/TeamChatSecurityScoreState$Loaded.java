package io.element.android.features.preferences.impl.teamchat.admin.security;

import java.util.List;

/**
 * Loaded state; rows must not be null, because equals and hashCode call into it.
 */
public final class TeamChatSecurityScoreState$Loaded implements TeamChatSecurityScoreState {
    public final List rows;
    public final long adminVersionCode;

    public TeamChatSecurityScoreState$Loaded(List rows, long adminVersionCode) {
        this.rows = rows;
        this.adminVersionCode = adminVersionCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatSecurityScoreState$Loaded)) return false;
        TeamChatSecurityScoreState$Loaded that = (TeamChatSecurityScoreState$Loaded) obj;
        // Equal only when the list contents match and the version codes match.
        return this.rows.equals(that.rows)
            && this.adminVersionCode == that.adminVersionCode;
    }

    @Override
    public final int hashCode() {
        int result = rows.hashCode();
        // Standard 31-multiplier combination; with adminVersionCode 5, Long.hashCode gives 5, so
        // the result is 31 * rows.hashCode() + 5.
        result = 31 * result + Long.hashCode(adminVersionCode);
        return result;
    }

    @Override
    public final String toString() {
        return "Loaded(rows=" + rows + ", adminVersionCode=" + adminVersionCode + ")";
    }
}
