package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNotesData
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteMerge
import io.element.android.features.teamchatnotes.impl.shared.fitsInOneMessage
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import kotlin.jvm.internal.Ref

/**
 * Folds the edit into the notes list for [presentSaveNow]'s store update, and writes the outcome into
 * the [Ref]s the caller reads after the update:
 *
 *  - [skipped]: true when a blank note that is already stored is left unchanged.
 *  - [existedRef]: whether a blank note that gets removed was stored before.
 *  - [resultNote]: the note that was written or removed.
 *  - [resultTooLong]: whether a shared note's content exceeds a single message.
 */
internal class SaveNowSuccessLambda(
    private val note: TeamChatNote?,
    private val baseBlocks: List<TeamChatNoteBlock>,
    private val latestBlocks: List<TeamChatNoteBlock>,
    private val leaving: Boolean,
    private val sharedWithMe: Boolean,
    private val presenter: TeamChatNoteEditPresenter,
    private val title: String,
    private val updatedAt: Long,
    private val savedAt: Long,
    private val resultTooLong: Ref.ObjectRef<Boolean>,
    private val resultNote: Ref.ObjectRef<TeamChatNote?>,
    private val id: String,
    private val createdAt: Long,
    private val textSize: TeamChatNoteTextSize,
    private val isDone: Boolean,
    private val keepEmpty: Boolean,
    private val skipped: Ref.BooleanRef,
    private val existedRef: Ref.BooleanRef,
) : (TeamChatNotesData) -> TeamChatNotesData {
    override fun invoke(data: TeamChatNotesData): TeamChatNotesData {
        val notes = data.notes
        val tombstones = data.tombstones
        val found = notes.find { it.id == id }
        // When the stored note changed since the editor opened, merge the edit three-way onto it.
        var mergedBlocks = latestBlocks
        // No merge happens for a new note (note is null) or when the stored note is unchanged. A
        // changed stored title also triggers the block merge, but the title written is still the
        // edit's title.
        if (found != null && note != null && (found.title != note.title || found.blocks != note.blocks)) {
            mergedBlocks = TeamChatNoteMerge.merge3(baseBlocks, latestBlocks, found.blocks)
        }
        if (leaving) {
            // Leaving only updates a note that is still stored and shared.
            if (found == null) return data
            // A stored note without sharedBy is returned unchanged, and resultNote is not written.
            val sharedBy = found.sharedBy ?: return data
            val leftNote = if (sharedWithMe) {
                val newData = found.withBlocks(mergedBlocks).copy(
                    title = title,
                    updatedAt = updatedAt,
                    lastSavedAt = savedAt,
                    lastEditedBy = presenter.sessionId.value,
                )
                val fitsInOneMessage = newData.fitsInOneMessage()
                resultTooLong.element = !fitsInOneMessage
                // A note too long for one message is still written locally, only with syncPending
                // false.
                newData.copy(
                    sharedBy = sharedBy.copy(pendingEditTs = updatedAt),
                    syncPending = fitsInOneMessage,
                )
            } else {
                // Only newer checked states are carried over onto the stored blocks.
                val latestById = mergedBlocks.associateBy { it.id }
                found.withBlocks(
                    found.blocks.map { block ->
                        val latest = latestById[block.id]
                        // Only strictly newer states are taken, so equal timestamps keep the
                        // stored state. For example, stored checkedTs 100 and edited 120 takes the
                        // edited check. Blocks missing from the stored note are not added.
                        if (latest != null && latest.checkedTs > block.checkedTs) {
                            block.copy(checked = latest.checked, checkedTs = latest.checkedTs)
                        } else {
                            block
                        }
                    },
                )
            }
            resultNote.element = leftNote
            val updatedNotes = notes.map { if (it.id == id) leftNote else it }
            return data.copy(notes = updatedNotes, tombstones = tombstones)
        } else {
            val base = found ?: TeamChatNote(
                id = id, title = "", body = "", createdAt = createdAt,
                updatedAt = updatedAt,
            )
            val editedSheared = base.withBlocks(mergedBlocks).copy(
                title = title,
                updatedAt = updatedAt,
                textSize = textSize.value,
                moveDoneToBottom = isDone,
                version = if (sharedWithMe) base.version + 1 else base.version,
                lastSavedAt = savedAt,
                lastEditedBy = if (sharedWithMe) null else base.lastEditedBy,
            )
            val sharedWith = editedSheared.sharedWith
            // Only an edit of a shared note has to fit into a single message.
            val fitsInOneMessage =
                !(sharedWithMe && sharedWith.isNotEmpty() && !editedSheared.fitsInOneMessage())
            if (sharedWithMe && sharedWith.isNotEmpty()) {
                resultTooLong.element = !fitsInOneMessage
            }
            val note = editedSheared.copy(
                syncPending = fitsInOneMessage &&
                    (base.syncPending || sharedWithMe && base.sharedWith.isNotEmpty()),
            )
            if (note.isBlank()) {
                // The stored version stays as it is even if it held content, and no Ref other than
                // skipped is written.
                if (found != null && !keepEmpty) {
                    skipped.element = true
                    return data
                }
                // A blank note is removed from the list.
                existedRef.element = found != null
                resultNote.element = note
                val filteredNotes = notes.filter { it.id != id }
                return data.copy(notes = filteredNotes, tombstones = tombstones)
            }
            resultNote.element = note
            // Removing the note and then appending it moves the saved note to the end of the list.
            val filteredNotes = notes.filter { it.id != id }
            return data.copy(notes = filteredNotes + note, tombstones = tombstones)
        }
    }
}
