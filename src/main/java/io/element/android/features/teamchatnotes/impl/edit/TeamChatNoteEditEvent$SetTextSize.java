/*
 * Edit event that chooses a note text size. Only the size is compared, and the hash follows the
 * size's own hashCode.
 */
package io.element.android.features.teamchatnotes.impl.edit;

import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize;

public final class TeamChatNoteEditEvent$SetTextSize implements TeamChatNoteEditEvent {
    public final TeamChatNoteTextSize size;

    public TeamChatNoteEditEvent$SetTextSize(TeamChatNoteTextSize noteTextSize) {
        this.size = noteTextSize;
    }

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditEvent$SetTextSize) {
                // Sizes are compared with ==, so two events match only when they hold the very
                // same size object.
                if (this.size == ((TeamChatNoteEditEvent$SetTextSize)object).size) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.size.hashCode();
    }

    public final String toString() {
        return "SetTextSize(size=" + this.size + ")";
    }
}
