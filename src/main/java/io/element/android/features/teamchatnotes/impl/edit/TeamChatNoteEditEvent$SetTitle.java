/*
 * Edit event carrying the new note title. Equal titles make equal events with the same hash.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditEvent$SetTitle implements TeamChatNoteEditEvent {
    public final String title;

    public TeamChatNoteEditEvent$SetTitle(String title) {
        this.title = title;
    }

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditEvent$SetTitle) {
                // String.equals is case-sensitive, so titles that differ only in case are distinct
                // events. A null title would throw here.
                if (this.title.equals(((TeamChatNoteEditEvent$SetTitle)object).title)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String toString() {
        return "SetTitle(title=" + this.title + ")";
    }

    public final int hashCode() {
        return this.title.hashCode();
    }
}
