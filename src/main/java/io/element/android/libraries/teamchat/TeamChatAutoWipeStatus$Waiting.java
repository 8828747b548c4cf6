/*
 * Holds the status of a running timer with plenty of time left, stored as an encoded duration.
 * Equality and hashing depend only on that time left.
 */
package io.element.android.libraries.teamchat;


/** Running, and plenty of time left. */
public final class TeamChatAutoWipeStatus$Waiting implements TeamChatAutoWipeStatus {
    public final long timeLeft;

    public TeamChatAutoWipeStatus$Waiting(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(timeLeft);
    }

    @Override
    public final String toString() {
        // The long is an encoded duration, so TeamChatDurations formats it rather than printing
        // the raw number.
        return "Waiting(timeLeft=" + TeamChatDurations.toString(timeLeft) + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatAutoWipeStatus$Waiting)) {
            return false;
        }
        TeamChatAutoWipeStatus$Waiting waiting = (TeamChatAutoWipeStatus$Waiting) other;
        return timeLeft == waiting.timeLeft;
    }
}
