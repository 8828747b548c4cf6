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
    /**
     * True if at least one block is a checklist item; false for an empty note.
     */
    val hasChecklist: Boolean
        get() = blocks.any { it.isChecklist }

    /**
     * Only notes someone shared with you can be read-only; your own notes stay editable.
     */
    val isReadOnly: Boolean
        get() = sharedBy != null && !canEditShared
}
