package io.element.android.features.preferences.impl.teamchat;

/**
 * Carries the confirmation text as typed; equality and hashing use the value, which must not be
 * null because hashCode and equals call methods on it.
 */
public final class TeamChatChangePasswordEvent$SetConfirmation implements TeamChatChangePasswordEvent {
    public final String value;

    public TeamChatChangePasswordEvent$SetConfirmation(String value) {
        this.value = value;
    }

    public String toString() {
        return "SetConfirmation(value=" + this.value + ")";
    }

    public int hashCode() {
        return this.value.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TeamChatChangePasswordEvent$SetConfirmation)) {
            return false;
        }
        TeamChatChangePasswordEvent$SetConfirmation event = (TeamChatChangePasswordEvent$SetConfirmation) other;
        if (this.value.equals(event.value)) {
            return true;
        }
        return false;
    }
}
