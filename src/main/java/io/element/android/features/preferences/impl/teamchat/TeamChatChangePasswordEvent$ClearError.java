package io.element.android.features.preferences.impl.teamchat;

/**
 * Stateless singleton event; every instance equals every other, so the constant hash code stays
 * consistent with equals.
 */
public final class TeamChatChangePasswordEvent$ClearError implements TeamChatChangePasswordEvent {
    public static final TeamChatChangePasswordEvent$ClearError INSTANCE = new TeamChatChangePasswordEvent$ClearError();

    public String toString() {
        return "ClearError";
    }

    public int hashCode() {
        return 1494796520;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatChangePasswordEvent$ClearError)) {
            return false;
        }
        return true;
    }
}
