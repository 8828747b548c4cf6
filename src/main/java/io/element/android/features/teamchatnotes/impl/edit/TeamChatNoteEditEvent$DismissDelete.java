/*
 * Stateless edit event for dismissing a pending delete, used through the shared INSTANCE.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditEvent$DismissDelete implements TeamChatNoteEditEvent {
    public static final TeamChatNoteEditEvent$DismissDelete INSTANCE = new TeamChatNoteEditEvent$DismissDelete();

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditEvent$DismissDelete) return true;
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Any instance equals any other, so one fixed hash keeps hash-based collections
        // consistent.
        return -929662784;
    }

    public final String toString() {
        return "DismissDelete";
    }
}
