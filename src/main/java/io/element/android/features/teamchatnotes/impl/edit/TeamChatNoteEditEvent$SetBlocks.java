/*
 * Edit event carrying a replacement list of note blocks. Equality and hash delegate to the list,
 * so two events holding lists with equal elements are equal.
 */
package io.element.android.features.teamchatnotes.impl.edit;

import java.util.List;

public final class TeamChatNoteEditEvent$SetBlocks implements TeamChatNoteEditEvent {
    public final List blocks;

    public TeamChatNoteEditEvent$SetBlocks(List blocks) {
        this.blocks = blocks;
    }

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditEvent$SetBlocks) {
                // List.equals compares elements in order, so the same blocks reordered make a
                // different event. A null list throws here.
                if (this.blocks.equals(((TeamChatNoteEditEvent$SetBlocks)object).blocks)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.blocks.hashCode();
    }

    public final String toString() {
        return "SetBlocks(blocks=" + this.blocks + ")";
    }
}
