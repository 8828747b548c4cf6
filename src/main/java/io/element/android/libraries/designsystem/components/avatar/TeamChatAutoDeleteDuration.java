/*
 * Value pairing a count with a TeamChatAutoDeleteUnit, compared by both fields, plus a factory
 * that turns a millisecond lifetime into that pair.
 */
package io.element.android.libraries.designsystem.components.avatar;

public final class TeamChatAutoDeleteDuration {
    public final int count;
    public final TeamChatAutoDeleteUnit unit;

    public TeamChatAutoDeleteDuration(int count, TeamChatAutoDeleteUnit unit) {
        this.count = count;
        this.unit = unit;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31 multiplier over the same two fields that equals compares, so equal
        // durations hash alike.
        return (Integer.hashCode(this.count) * 31) + this.unit.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatAutoDeleteDuration)) {
            return false;
        }
        TeamChatAutoDeleteDuration teamChatAutoDeleteDuration = (TeamChatAutoDeleteDuration) obj;
        return this.count == teamChatAutoDeleteDuration.count && this.unit == teamChatAutoDeleteDuration.unit;
    }

    @Override
    public final String toString() {
        return "TeamChatAutoDeleteDuration(count=" + this.count + ", unit=" + this.unit + ")";
    }

    /**
     * Splits a lifetime into a count of the largest unit that holds it exactly (7 days is one
     * week, 36 hours stays 36 hours), never below one minute.
     */
    public static TeamChatAutoDeleteDuration of(long millis) {
        // Integer division drops partial minutes, so 90,500 ms gives 1 minute. Zero or negative
        // input is lifted to 1.
        long minutes = Math.max(1L, millis / 60_000L);
        // Sizes are in minutes, largest first, with 30-day months and 365-day years. The units
        // array lines up with it index by index.
        long[] sizes = {365L * 24 * 60, 30L * 24 * 60, 7L * 24 * 60, 24L * 60, 60L, 1L};
        TeamChatAutoDeleteUnit[] units = {TeamChatAutoDeleteUnit.YEARS, TeamChatAutoDeleteUnit.MONTHS,
                TeamChatAutoDeleteUnit.WEEKS, TeamChatAutoDeleteUnit.DAYS, TeamChatAutoDeleteUnit.HOURS,
                TeamChatAutoDeleteUnit.MINUTES};
        for (int i = 0; i < sizes.length; i++) {
            // The first exact divisor wins. 120 minutes fails the year, month, week and day sizes
            // and matches 60, giving 2 HOURS. 86,400 minutes (60 days) matches the month size,
            // giving 2 MONTHS.
            if (minutes % sizes[i] == 0) {
                return new TeamChatAutoDeleteDuration((int) (minutes / sizes[i]), units[i]);
            }
        }
        return new TeamChatAutoDeleteDuration((int) minutes, TeamChatAutoDeleteUnit.MINUTES);
    }
}
