/*
 * Stateless edit event for confirming a delete, used through its shared INSTANCE.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditEvent$ConfirmDelete implements TeamChatNoteEditEvent {
    public static final TeamChatNoteEditEvent$ConfirmDelete INSTANCE = new TeamChatNoteEditEvent$ConfirmDelete();

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditEvent$ConfirmDelete) return true;
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A fixed constant is enough because equals treats every instance of this class as equal.
        return -864211850;
    }

    public final String toString() {
        return "ConfirmDelete";
    }
}
