/*
 * Edit event that turns the option to move done items to the bottom on or off. It is a boolean
 * value type whose equality compares only the flag.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditEvent$SetMoveDoneToBottom implements TeamChatNoteEditEvent {
    public final boolean enabled;

    public TeamChatNoteEditEvent$SetMoveDoneToBottom(boolean enabled) {
        this.enabled = enabled;
    }

    public final String toString() {
        return "SetMoveDoneToBottom(enabled=" + this.enabled + ")";
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TeamChatNoteEditEvent$SetMoveDoneToBottom)) {
            return false;
        }
        TeamChatNoteEditEvent$SetMoveDoneToBottom teamChatNoteEditEvent$SetMoveDoneToBottom = (TeamChatNoteEditEvent$SetMoveDoneToBottom)object;
        // Two events differ only when their flags differ.
        if (this.enabled != teamChatNoteEditEvent$SetMoveDoneToBottom.enabled) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Boolean.hashCode yields 1231 for true and 1237 for false.
        return Boolean.hashCode(this.enabled);
    }
}
