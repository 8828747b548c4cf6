/*
 * Stateless variant of TeamChatVerifiedOnlyBlock with one shared INSTANCE. equals accepts any
 * instance of this class, hashCode is a fixed constant and toString gives its name, so copies
 * compare equal.
 */
package io.element.android.libraries.teamchat;

public final class TeamChatVerifiedOnlyBlock$Checking implements TeamChatVerifiedOnlyBlock {
    public static final TeamChatVerifiedOnlyBlock$Checking INSTANCE = new TeamChatVerifiedOnlyBlock$Checking();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatVerifiedOnlyBlock$Checking)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return -633673137;
    }

    public final String toString() {
        return "Checking";
    }
}
