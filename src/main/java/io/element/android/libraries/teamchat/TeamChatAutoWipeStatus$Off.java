/*
 * The status when no timer is set. Every Off instance equals every other, and hashCode and
 * toString are fixed, so it acts as a constant.
 */
package io.element.android.libraries.teamchat;

/** No timer is set. */
public final class TeamChatAutoWipeStatus$Off implements TeamChatAutoWipeStatus {
    public static final TeamChatAutoWipeStatus$Off INSTANCE = new TeamChatAutoWipeStatus$Off();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof TeamChatAutoWipeStatus$Off;
    }

    @Override
    public final int hashCode() {
        // A fixed hash, consistent with equals treating all instances alike.
        return 1940405481;
    }

    @Override
    public final String toString() {
        return "Off";
    }
}
