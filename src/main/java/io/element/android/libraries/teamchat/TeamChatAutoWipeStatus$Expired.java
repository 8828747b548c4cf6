/*
 * The status of a timer that has run out. Every Expired instance equals every other, and hashCode
 * and toString are fixed, so it acts as a constant.
 */
package io.element.android.libraries.teamchat;

/** The time is up. */
public final class TeamChatAutoWipeStatus$Expired implements TeamChatAutoWipeStatus {
    public static final TeamChatAutoWipeStatus$Expired INSTANCE = new TeamChatAutoWipeStatus$Expired();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof TeamChatAutoWipeStatus$Expired;
    }

    @Override
    public final int hashCode() {
        // A fixed hash, consistent with equals treating all instances alike.
        return -931862113;
    }

    @Override
    public final String toString() {
        return "Expired";
    }
}
