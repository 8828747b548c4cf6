/*
 * Holds the status of a timer that is close to firing, with the time left as an encoded duration.
 * Two instances are equal only when their time left matches exactly.
 */
package io.element.android.libraries.teamchat;


/** Running, and close to firing. Time to warn the user. */
public final class TeamChatAutoWipeStatus$EndingSoon implements TeamChatAutoWipeStatus {
    public final long timeLeft;

    public TeamChatAutoWipeStatus$EndingSoon(long timeLeft) {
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
        return "EndingSoon(timeLeft=" + TeamChatDurations.toString(timeLeft) + ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatAutoWipeStatus$EndingSoon)) {
            return false;
        }
        TeamChatAutoWipeStatus$EndingSoon soon = (TeamChatAutoWipeStatus$EndingSoon) other;
        return timeLeft == soon.timeLeft;
    }
}
