/*
 * Edit event that flips the state of one item block, named by its block id string. Equality and
 * hash follow the id alone.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public final class TeamChatNoteEditEvent$ToggleItem implements TeamChatNoteEditEvent {
    public final String blockId;

    public TeamChatNoteEditEvent$ToggleItem(String blockId) {
        this.blockId = blockId;
    }

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TeamChatNoteEditEvent$ToggleItem) {
                // Ids are compared exactly, and a null blockId would throw here and in hashCode.
                if (this.blockId.equals(((TeamChatNoteEditEvent$ToggleItem)object).blockId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String toString() {
        return "ToggleItem(blockId=" + this.blockId + ")";
    }

    public final int hashCode() {
        return this.blockId.hashCode();
    }
}
