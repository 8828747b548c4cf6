/*
 * Stateless edit event asking to save a copy of the note, used through INSTANCE.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditEvent$SaveCopy implements TeamChatNoteEditEvent {
    public static final TeamChatNoteEditEvent$SaveCopy INSTANCE = new TeamChatNoteEditEvent$SaveCopy();

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditEvent$SaveCopy) return true;
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is fixed because equals compares nothing but the type.
        return 984347591;
    }

    public final String toString() {
        return "SaveCopy";
    }
}
