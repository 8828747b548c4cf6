/*
 * Stateless edit event for leaving the editor, used through its shared INSTANCE.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditEvent$Leave implements TeamChatNoteEditEvent {
    public static final TeamChatNoteEditEvent$Leave INSTANCE = new TeamChatNoteEditEvent$Leave();

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditEvent$Leave) return true;
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is fixed because equality depends on the type alone, so every instance must
        // hash alike.
        return 1095126434;
    }

    public final String toString() {
        return "Leave";
    }
}
