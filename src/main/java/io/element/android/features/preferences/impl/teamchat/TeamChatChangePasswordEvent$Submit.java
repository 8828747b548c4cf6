package io.element.android.features.preferences.impl.teamchat;

/**
 * Stateless singleton submit event; equality holds for any instance, so a fixed hash code
 * suffices.
 */
public final class TeamChatChangePasswordEvent$Submit implements TeamChatChangePasswordEvent {
    public static final TeamChatChangePasswordEvent$Submit INSTANCE = new TeamChatChangePasswordEvent$Submit();

    public String toString() {
        return "Submit";
    }

    public int hashCode() {
        return -429026363;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatChangePasswordEvent$Submit)) {
            return false;
        }
        return true;
    }
}
