package io.element.android.libraries.teamchat;


/**
 * One day's activity. Equality and hash use all three fields.
 */
public final class TeamChatUsageStats$Day {
    public final int activeUsers;
    public final int messages;
    public final long dayTs;

    public TeamChatUsageStats$Day(long dayTs, int activeUsers, int messages) {
        this.dayTs = dayTs;
        this.activeUsers = activeUsers;
        this.messages = messages;
    }

    @Override
    public final int hashCode() {
        // The hash combines dayTs, activeUsers and messages in order with the factor 31, matching
        // the fields compared in equals.
        return Integer.hashCode(this.messages) + ((Long.hashCode(this.dayTs) * 31 + this.activeUsers) * 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatUsageStats$Day)) {
            return false;
        }
        TeamChatUsageStats$Day teamChatUsageStats$Day = (TeamChatUsageStats$Day) obj;
        if (this.dayTs == teamChatUsageStats$Day.dayTs && this.activeUsers == teamChatUsageStats$Day.activeUsers && this.messages == teamChatUsageStats$Day.messages) {
            return true;
        }
        return false;
    }

    public final String toString() {
        return "Day(dayTs=" + this.dayTs + ", activeUsers=" + this.activeUsers + ", messages=" + this.messages + ")";
    }
}
