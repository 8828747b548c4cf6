package io.element.android.libraries.teamchat;

/**
 * Stateless variant of TeamChatVerifiedOnlyBlock with one shared INSTANCE; equals accepts any
 * instance of this class, hashCode is a fixed constant, and toString returns its name.
 */
public final class TeamChatVerifiedOnlyBlock$VerifyThisPhone implements TeamChatVerifiedOnlyBlock {
    public static final TeamChatVerifiedOnlyBlock$VerifyThisPhone INSTANCE = new TeamChatVerifiedOnlyBlock$VerifyThisPhone();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatVerifiedOnlyBlock$VerifyThisPhone)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 1926811362;
    }

    public final String toString() {
        return "VerifyThisPhone";
    }
}
