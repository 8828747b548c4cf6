package io.element.android.libraries.teamchat;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

public abstract class TeamChatAutoWipePolicy {

    /** When the user is told the wipe is about to happen. */
    public static final long WARNING_BEFORE = DurationKt.toDuration(1, DurationUnit.DAYS);

    /**
     * Zero or fewer days turns the timer off, whatever the record says.
     */
    public static TeamChatAutoWipeStatus status(TeamChatAutoWipeOption option, TeamChatUnlockRecord record,
            long wallClockMillis, long elapsedMillis, Integer bootNumber) {
        int days = option.days;
        if (days <= 0) {
            return TeamChatAutoWipeStatus$Off.INSTANCE;
        }
        long limit = DurationKt.toDuration(days, DurationUnit.DAYS);
        // With no unlock yet, the full limit is left; the timer has not started counting.
        if (record == null) {
            return new TeamChatAutoWipeStatus$Waiting(limit);
        }
        long timeLeft = TeamChatDurations.plus(limit,
                TeamChatDurations.unaryMinus(timeSince_RxM2jO0(record, wallClockMillis, elapsedMillis, bootNumber)));
        // Zero or less left is Expired, so the wipe is due the moment the limit is reached.
        if (!TeamChatDurations.isPositive(timeLeft)) {
            return TeamChatAutoWipeStatus$Expired.INSTANCE;
        }
        // Exactly one day left already counts as ending soon.
        if (TeamChatDurations.compare(timeLeft, WARNING_BEFORE) <= 0) {
            return new TeamChatAutoWipeStatus$EndingSoon(timeLeft);
        }
        return new TeamChatAutoWipeStatus$Waiting(timeLeft);
    }

    /**
     * Time spent since the record. Measured with two clocks: the wall clock, and the time since
     * the device was turned on.
     *
     * - The wall clock can be set back, so the other one is there to check it.
     * - Restarting the device resets the second clock, so then only the first one counts.
     * - The higher of the two values is kept, never less than zero.
     */
    public static long timeSince_RxM2jO0(TeamChatUnlockRecord record, long wallClockMillis, long elapsedMillis,
            Integer bootNumber) {
        // Negative if the wall clock was set back since the record.
        long byWallClock = wallClockMillis - record.wallClockMillis;
        Integer bootCount = record.bootCount;
        long byElapsedTime = Long.MIN_VALUE;
        // The elapsed clock is trusted only when both boot numbers are known and equal, as a
        // restart resets it.
        if (bootCount != null && bootNumber != null && bootCount.intValue() == bootNumber.intValue()) {
            long recorded = record.elapsedRealtimeMillis;
            // An elapsed time below the recorded one cannot come from the same boot, so it is
            // ignored.
            if (elapsedMillis >= recorded) {
                byElapsedTime = elapsedMillis - recorded;
            }
        }
        // Example: record wall 10000, now 4000 gives -6000; elapsed went 2000 to 5000, giving
        // 3000; 3000 ms is returned.
        return DurationKt.toDuration(Math.max(byWallClock, Math.max(byElapsedTime, 0L)), DurationUnit.MILLISECONDS);
    }
}
