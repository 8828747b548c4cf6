package io.element.android.features.preferences.impl.teamchat;

/**
 * Carries the current password as typed; value must be non-null, since hashCode and equals
 * dereference it, and toString prints it as is.
 */
public final class TeamChatChangePasswordEvent$SetCurrentPassword implements TeamChatChangePasswordEvent {
    public final String value;

    public TeamChatChangePasswordEvent$SetCurrentPassword(String value) {
        this.value = value;
    }

    public String toString() {
        return "SetCurrentPassword(value=" + this.value + ")";
    }

    public int hashCode() {
        return this.value.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatChangePasswordEvent$SetCurrentPassword)) {
            return false;
        }
        TeamChatChangePasswordEvent$SetCurrentPassword event = (TeamChatChangePasswordEvent$SetCurrentPassword) other;
        if (this.value.equals(event.value)) {
            return true;
        }
        return false;
    }
}
