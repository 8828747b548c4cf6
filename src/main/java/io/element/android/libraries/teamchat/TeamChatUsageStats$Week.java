package io.element.android.libraries.teamchat;

/**
 * One week's count of new users, identified by its start timestamp.
 */
public final class TeamChatUsageStats$Week {
    public final int newUsers;
    public final long startTs;

    public TeamChatUsageStats$Week(long startTs, int newUsers) {
        this.startTs = startTs;
        this.newUsers = newUsers;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatUsageStats$Week)) {
            return false;
        }
        TeamChatUsageStats$Week teamChatUsageStats$Week = (TeamChatUsageStats$Week) obj;
        if (this.startTs == teamChatUsageStats$Week.startTs && this.newUsers == teamChatUsageStats$Week.newUsers) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Example: with startTs 0 and newUsers 2 the hash is 2.
        return Integer.hashCode(this.newUsers) + (Long.hashCode(this.startTs) * 31);
    }

    public final String toString() {
        return "Week(startTs=" + this.startTs + ", newUsers=" + this.newUsers + ")";
    }
}
