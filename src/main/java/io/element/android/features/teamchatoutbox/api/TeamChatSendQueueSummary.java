/*
 * Immutable pair of counts, waiting and failed, compared by value on both counts. The hash is 31
 * times waiting's hash plus failed's hash.
 */
package io.element.android.features.teamchatoutbox.api;

public final class TeamChatSendQueueSummary {
    public final int failed;
    public final int waiting;

    /**
     * The arguments come waiting first, then failed, which is the reverse of the field order
     * above. Swapping them still compiles but mixes up the two counts.
     */
    public TeamChatSendQueueSummary(int waiting, int failed) {
        this.waiting = waiting;
        this.failed = failed;
    }

    public final String toString() {
        return "TeamChatSendQueueSummary(waiting=" + this.waiting + ", failed=" + this.failed + ")";
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatSendQueueSummary)) {
            return false;
        }
        TeamChatSendQueueSummary teamChatSendQueueSummary = (TeamChatSendQueueSummary) obj;
        return this.waiting == teamChatSendQueueSummary.waiting && this.failed == teamChatSendQueueSummary.failed;
    }

    public final int hashCode() {
        return Integer.hashCode(this.failed) + (Integer.hashCode(this.waiting) * 31);
    }
}
