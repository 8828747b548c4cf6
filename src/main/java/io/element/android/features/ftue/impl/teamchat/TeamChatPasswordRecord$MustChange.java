/*
 * Stateless password record kept as one shared INSTANCE. Equality tests only the class and the
 * hash is a constant, so any two MustChange objects compare and hash alike.
 */
package io.element.android.features.ftue.impl.teamchat;

public final class TeamChatPasswordRecord$MustChange implements TeamChatPasswordRecord {
    public static final TeamChatPasswordRecord$MustChange INSTANCE = new TeamChatPasswordRecord$MustChange();

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatPasswordRecord$MustChange)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 625968451;
    }

    public final String toString() {
        return "MustChange";
    }
}
