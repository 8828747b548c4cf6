package io.element.android.libraries.teamchat;


import java.util.ArrayList;

/**
 * A value snapshot of usage figures. Equality covers all fields, including the generation time.
 */
public final class TeamChatUsageStats {
    public final int activeAccounts;
    public final ArrayList days;
    public final int lockedAccounts;
    /**
     * Two snapshots with the same figures but different generation times are never equal.
     */
    public final long generatedTs;
    public final long mediaFiles;
    public final ArrayList weeks;
    public final long mediaBytes;

    public TeamChatUsageStats(ArrayList days, ArrayList weeks, long mediaFiles, long mediaBytes, int activeAccounts, int lockedAccounts, long generatedTs) {
        this.days = days;
        this.weeks = weeks;
        this.mediaFiles = mediaFiles;
        this.mediaBytes = mediaBytes;
        this.activeAccounts = activeAccounts;
        this.lockedAccounts = lockedAccounts;
        this.generatedTs = generatedTs;
    }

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
        // Combines the fields with the usual factor of 31, and must stay consistent with equals
        // when fields are added.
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
}
