package io.element.android.libraries.designsystem.components.avatar;

/**
 * Value type where equality needs both the same count and the same unit. Count is not
 * range-checked, so zero or negative values are accepted.
 */
public final class TeamChatAutoDeleteDuration {
    public final int count;
    public final TeamChatAutoDeleteUnit unit;

    public TeamChatAutoDeleteDuration(int count, TeamChatAutoDeleteUnit unit) {
        this.count = count;
        this.unit = unit;
    }

    @Override
    public final int hashCode() {
        // For example, count 3 gives 93 plus the unit's hash. A null unit throws here, but equals
        // still accepts it.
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
        // Comparing units with == is enough because they are enum constants.
        return this.count == teamChatAutoDeleteDuration.count && this.unit == teamChatAutoDeleteDuration.unit;
    }

    @Override
    public final String toString() {
        return "TeamChatAutoDeleteDuration(count=" + this.count + ", unit=" + this.unit + ")";
    }
}
