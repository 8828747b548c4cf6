/*
 * Value holder for usage figures: daily and weekly lists, media counts, active and locked account
 * counts, and a generation timestamp. equals compares every field, hashCode folds them together
 * with factor 31, and toString prints them all. The lists are stored as given, with no copy, so
 * changing them later also changes equality and hash. Day and Week follow the same field-by-field
 * equals, hashCode and toString pattern.
 */
package io.element.android.libraries.teamchat;


import java.util.ArrayList;

public final class TeamChatUsageStats {
    public final int activeAccounts;
    public final ArrayList days;
    public final int lockedAccounts;
    public final long generatedTs;
    public final long mediaFiles;
    public final ArrayList weeks;
    public final long mediaBytes;

    /**
     * Parameter order differs from field declaration order: lists first, then media counts,
     * account counts and timestamp.
     */
    public TeamChatUsageStats(ArrayList days, ArrayList weeks, long mediaFiles, long mediaBytes, int activeAccounts, int lockedAccounts, long generatedTs) {
        this.days = days;
        this.weeks = weeks;
        this.mediaFiles = mediaFiles;
        this.mediaBytes = mediaBytes;
        this.activeAccounts = activeAccounts;
        this.lockedAccounts = lockedAccounts;
        this.generatedTs = generatedTs;
    }

    /**
     * Lists compare with ArrayList.equals, element by element in order; null or another type gives
     * false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TeamChatUsageStats) {
                TeamChatUsageStats teamChatUsageStats = (TeamChatUsageStats) obj;
                if (this.days.equals(teamChatUsageStats.days) && this.weeks.equals(teamChatUsageStats.weeks)) {
                    if (this.mediaFiles == teamChatUsageStats.mediaFiles) {
                        if (this.mediaBytes == teamChatUsageStats.mediaBytes) {
                            if (this.activeAccounts == teamChatUsageStats.activeAccounts) {
                                if (this.lockedAccounts == teamChatUsageStats.lockedAccounts) {
                                    if (this.generatedTs == teamChatUsageStats.generatedTs) {
                                        return true;
                                    }
                                    return false;
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computed as ((((((days*31 + weeks)*31 + mediaFiles)*31 + mediaBytes)*31 + active)*31 +
        // locked)*31) + hash(generatedTs), overflow wrapping silently. With empty lists (hash 1
        // each) and all numbers 0: 32, 992, 30752, 953312, 29552672, then *31 = 916132832.
        return Long.hashCode(this.generatedTs) + (((((this.days.hashCode() * 31 + this.weeks.hashCode()) * 31 + Long.hashCode(this.mediaFiles)) * 31 + Long.hashCode(this.mediaBytes)) * 31 + this.activeAccounts) * 31 + this.lockedAccounts) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("TeamChatUsageStats(days=");
        sb.append(this.days);
        sb.append(", weeks=");
        sb.append(this.weeks);
        sb.append(", mediaFiles=");
        sb.append(this.mediaFiles);
        sb.append(", mediaBytes=");
        sb.append(this.mediaBytes);
        sb.append(", activeAccounts=");
        sb.append(this.activeAccounts);
        sb.append(", lockedAccounts=");
        sb.append(this.lockedAccounts);
        sb.append(", generatedTs=");
        sb.append(this.generatedTs);
        sb.append(")");
        return sb.toString();
    }

    /**
     * One day's entry: start timestamp, active users and message count, compared field by field.
     */
    public static final class Day {
        public final int activeUsers;
        public final int messages;
        public final long dayTs;

        public Day(long dayTs, int activeUsers, int messages) {
            this.dayTs = dayTs;
            this.activeUsers = activeUsers;
            this.messages = messages;
        }

        @Override
        public final int hashCode() {
            // (hash(dayTs)*31 + activeUsers)*31 + messages; dayTs 0, activeUsers 2, messages 5
            // gives (0+2)*31+5 = 67.
            return Integer.hashCode(this.messages) + ((Long.hashCode(this.dayTs) * 31 + this.activeUsers) * 31);
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Day)) {
                return false;
            }
            Day teamChatUsageStats$Day = (Day) obj;
            if (this.dayTs == teamChatUsageStats$Day.dayTs && this.activeUsers == teamChatUsageStats$Day.activeUsers && this.messages == teamChatUsageStats$Day.messages) {
                return true;
            }
            return false;
        }

        public final String toString() {
            return "Day(dayTs=" + this.dayTs + ", activeUsers=" + this.activeUsers + ", messages=" + this.messages + ")";
        }
    }

    /**
     * One week's entry: start timestamp and count of new users.
     */
    public static final class Week {
        public final int newUsers;
        public final long startTs;

        public Week(long startTs, int newUsers) {
            this.startTs = startTs;
            this.newUsers = newUsers;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Week)) {
                return false;
            }
            Week teamChatUsageStats$Week = (Week) obj;
            if (this.startTs == teamChatUsageStats$Week.startTs && this.newUsers == teamChatUsageStats$Week.newUsers) {
                return true;
            }
            return false;
        }

        public final int hashCode() {
            // hash(startTs)*31 + newUsers; startTs 1, newUsers 3 gives 31+3 = 34.
            return Integer.hashCode(this.newUsers) + (Long.hashCode(this.startTs) * 31);
        }

        public final String toString() {
            return "Week(startTs=" + this.startTs + ", newUsers=" + this.newUsers + ")";
        }
    }
}
