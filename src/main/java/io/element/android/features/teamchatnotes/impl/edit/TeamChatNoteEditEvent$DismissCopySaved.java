/*
 * Stateless edit event for dismissing the copy-saved notice, used through the shared INSTANCE.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditEvent$DismissCopySaved implements TeamChatNoteEditEvent {
    public static final TeamChatNoteEditEvent$DismissCopySaved INSTANCE = new TeamChatNoteEditEvent$DismissCopySaved();

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditEvent$DismissCopySaved) return true;
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The constant hash agrees with equals, which accepts any instance of this class.
        return 217966813;
    }

    public final String toString() {
        return "DismissCopySaved";
    }
}
