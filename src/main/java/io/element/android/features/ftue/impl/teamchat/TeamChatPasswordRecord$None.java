/*
 * Field-free password record shared as INSTANCE. Equals matches any object of this class and
 * hashCode never varies, which keeps the two consistent for use as keys.
 */
package io.element.android.features.ftue.impl.teamchat;

public final class TeamChatPasswordRecord$None implements TeamChatPasswordRecord {
    public static final TeamChatPasswordRecord$None INSTANCE = new TeamChatPasswordRecord$None();

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatPasswordRecord$None)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 1303753954;
    }

    public final String toString() {
        return "None";
    }
}
