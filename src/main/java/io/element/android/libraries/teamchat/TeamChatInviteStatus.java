/*
 * Holds six invite-allowance integers as an immutable value; equality, hash and text cover every
 * field, and nothing is derived or checked here, so remainingToday is stored as given rather than
 * computed from codesPerDay and createdToday.
 */
package io.element.android.libraries.teamchat;


/**
 * Your invite allowance.
 */
public final class TeamChatInviteStatus {

    public final int active;
    public final int codeDays;
    public final int codesPerDay;
    public final int createdToday;
    public final int maxActive;
    public final int remainingToday;

    /**
     * Argument order differs from the field declarations: callers pass codeDays, codesPerDay,
     * maxActive, createdToday, active, remainingToday, which is also the order hashCode and
     * toString use. All six are ints, so a swapped argument still compiles.
     */
    public TeamChatInviteStatus(int codeDays, int codesPerDay, int maxActive, int createdToday, int active, int remainingToday) {
        this.codeDays = codeDays;
        this.codesPerDay = codesPerDay;
        this.maxActive = maxActive;
        this.createdToday = createdToday;
        this.active = active;
        this.remainingToday = remainingToday;
    }

    public final int hashCode() {
        // Folds the fields in constructor order with multiplier 31, so codeDays gets the highest
        // power and an all-zero status hashes to 0.
        return Integer.hashCode(this.remainingToday) + (((((Integer.hashCode(this.codeDays) * 31 + this.codesPerDay) * 31 + this.maxActive) * 31 + this.createdToday) * 31 + this.active) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("TeamChatInviteStatus(codeDays=");
        sb.append(this.codeDays);
        sb.append(", codesPerDay=");
        sb.append(this.codesPerDay);
        sb.append(", maxActive=");
        sb.append(this.maxActive);
        sb.append(", createdToday=");
        sb.append(this.createdToday);
        sb.append(", active=");
        sb.append(this.active);
        sb.append(", remainingToday=");
        sb.append(this.remainingToday);
        sb.append(")");
        return sb.toString();
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatInviteStatus)) {
            return false;
        }
        TeamChatInviteStatus teamChatInviteStatus = (TeamChatInviteStatus) other;
        if (this.codeDays == teamChatInviteStatus.codeDays && this.codesPerDay == teamChatInviteStatus.codesPerDay && this.maxActive == teamChatInviteStatus.maxActive && this.createdToday == teamChatInviteStatus.createdToday && this.active == teamChatInviteStatus.active && this.remainingToday == teamChatInviteStatus.remainingToday) {
            return true;
        }
        return false;
    }
}
