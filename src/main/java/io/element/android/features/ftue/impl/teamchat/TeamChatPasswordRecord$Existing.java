/*
 * Stateless password record shared as INSTANCE. Because equals checks only the class and hashCode
 * returns a fixed value, even a second instance compares and hashes the same as INSTANCE.
 */
package io.element.android.features.ftue.impl.teamchat;

public final class TeamChatPasswordRecord$Existing implements TeamChatPasswordRecord {
    public static final TeamChatPasswordRecord$Existing INSTANCE = new TeamChatPasswordRecord$Existing();

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatPasswordRecord$Existing)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return -1915922891;
    }

    public final String toString() {
        return "Existing";
    }
}
