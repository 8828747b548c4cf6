/*
 * Stateless edit event requesting deletion of the note, used through its shared INSTANCE.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditEvent$RequestDelete implements TeamChatNoteEditEvent {
    public static final TeamChatNoteEditEvent$RequestDelete INSTANCE = new TeamChatNoteEditEvent$RequestDelete();

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditEvent$RequestDelete) return true;
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A constant hash is consistent with equals, which matches any instance of this class.
        return 290513157;
    }

    public final String toString() {
        return "RequestDelete";
    }
}
