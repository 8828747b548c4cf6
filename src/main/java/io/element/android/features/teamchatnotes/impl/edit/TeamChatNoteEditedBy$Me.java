/*
 * Marks a note as last edited by the current user. It is a stateless singleton used through
 * INSTANCE.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditedBy$Me implements TeamChatNoteEditedBy {
    public static final TeamChatNoteEditedBy$Me INSTANCE = new TeamChatNoteEditedBy$Me();

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditedBy$Me) return true;
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is constant because all instances are equal.
        return 2027823183;
    }

    public final String toString() {
        return "Me";
    }
}
