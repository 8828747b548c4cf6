/*
 * Holds everything the note editor screen shows, with eventSink as its only way back to the
 * presenter. hasChecklist and isReadOnly are worked out from the other fields. toggle builds a
 * changed block list and sends it as a SetBlocks event instead of changing the state itself.
 */
package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import kotlinx.collections.immutable.ImmutableList

data class TeamChatNoteEditState(
    val title: String,
    val body: String,
    val isStored: Boolean,
    val isNew: Boolean,
    val isSaving: Boolean,
    val editedAt: String?,
    val showDeleteConfirmation: Boolean,
    val saveFailed: Boolean,
    val isDone: Boolean,
    val eventSink: (TeamChatNoteEditEvent) -> Unit,
    val deletedNote: TeamChatNote?,
    val sharedBy: TeamChatNoteSharer?,
    val sharedWithNames: ImmutableList<String>,
    val canCopy: Boolean,
    val canSaveCopy: Boolean,
    val isMissing: Boolean,
    val copySaved: Boolean,
    val noteId: String,
    val blocks: ImmutableList<TeamChatNoteBlock>,
    val textSize: TeamChatNoteTextSize,
    val moveDoneToBottom: Boolean,
    val canEditShared: Boolean,
    val sharedWithPeople: ImmutableList<TeamChatNoteSharedPerson>,
    val editedBy: TeamChatNoteEditedBy?,
    val tooLongToShare: Boolean,
) {
    val hasChecklist: Boolean
        get() = blocks.any { it.isChecklist }

    /**
     * Only a note shared by someone else (sharedBy set) without canEditShared is read-only.
     */
    val isReadOnly: Boolean
        get() = sharedBy != null && !canEditShared

    // Switches the block to the given kind, or back to a paragraph when it already is one (the editor's
    // heading, bullet and checklist buttons).
    fun toggle(block: TeamChatNoteBlock, kind: String) {
        val eventSink = this.eventSink
        var blocks: List<TeamChatNoteBlock> = this.blocks
        val nowMs = System.currentTimeMillis()
        // When no block has this id, the list is sent on unchanged.
        val idx = blocks.indexOfFirst { it.id == block.id }
        if (idx >= 0) {
            val current = blocks[idx]
            // Toggling a block to its own kind turns it back into a paragraph, and checked
            // survives only when the result is "c". Example: a checked "c" block toggled with "c"
            // becomes "p" with checked false.
            val newKind = if (current.type == kind) "p" else kind
            val updated = current.copy(
                type = newKind,
                checked = if (newKind == "c") current.checked else false,
                ts = nowMs,
            )
            // The change is made on a copy, so the state's own ImmutableList is left as it is.
            blocks = ArrayList(blocks).apply { set(idx, updated) }
        }
        eventSink(TeamChatNoteEditEvent.SetBlocks(blocks))
    }
}
