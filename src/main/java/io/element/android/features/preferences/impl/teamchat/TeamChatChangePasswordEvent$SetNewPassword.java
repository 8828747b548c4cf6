package io.element.android.features.preferences.impl.teamchat;

/**
 * Carries the new password as typed; value must be non-null, since hashCode and equals dereference
 * it, and toString prints it as is.
 */
public final class TeamChatChangePasswordEvent$SetNewPassword implements TeamChatChangePasswordEvent {
    public final String value;

    public TeamChatChangePasswordEvent$SetNewPassword(String value) {
        this.value = value;
    }

    public String toString() {
        return "SetNewPassword(value=" + this.value + ")";
    }

    public int hashCode() {
        return this.value.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatChangePasswordEvent$SetNewPassword)) {
            return false;
        }
        TeamChatChangePasswordEvent$SetNewPassword event = (TeamChatChangePasswordEvent$SetNewPassword) other;
        if (this.value.equals(event.value)) {
            return true;
        }
        return false;
    }
}
