/*
 * Saves an edit by merging it into the latest stored copy of the note inside one store update.
 * invoke passes a transform to the private update, which looks the note up by id and puts any
 * non-null result in its place; a null result leaves the store's data untouched. Blocks are
 * three-way merged, the title is chosen by timestamp, and syncPending is set only for a note
 * shared with me that still fits in one message.
 */
package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteMerge
import io.element.android.features.teamchatnotes.impl.shared.fitsInOneMessage
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** Writes this edit over the latest stored version of the note. */
class TeamChatNoteEditPresenterSaveNowSuccess(
    val presenter: TeamChatNoteEditPresenter,
    val seen: TeamChatNote,
    val baseBlocks: List<TeamChatNoteBlock>,
    val shownBlocks: List<TeamChatNoteBlock>,
    val isSharedWithMe: Boolean,
    val hasTextChange: Boolean,
    val shownTitle: String,
    val now: Long,
    val shownTitleTs: Long,
    val tooLong: Ref.ObjectRef<String>,
    val written: Ref.ObjectRef<TeamChatNote?>,
    val id: String,
    val createdAt: Long,
    val size: TeamChatNoteTextSize,
    val moveDone: Boolean,
    val leaving: Boolean,
    val keptAsStored: Ref.BooleanRef,
    val removed: Ref.BooleanRef,
) {
    suspend operator fun invoke(scope: CoroutineScope) = presenter.store.update(presenter.sessionId) { latest: TeamChatNote? ->
        if (latest == null) {
            // The note is gone from the store, so keptAsStored copies removed and nothing is
            // written.
            keptAsStored.element = removed.element
            return@update null
        }
        // With no base blocks only the blocks are merged, and only when the stored ones changed
        // since seen; this branch sets no title, text size or createdAt.
        if (baseBlocks.isEmpty()) {
            if (latest.blocks != seen.blocks) {
                val merged = TeamChatNoteMerge.merge3(baseBlocks, shownBlocks, latest.blocks)
                val tooLongWins = isSharedWithMe && !latest.withBlocks(merged).fitsInOneMessage()
                return@update latest.withBlocks(merged).copy(updatedAt = now, syncPending = isSharedWithMe && !tooLongWins)
            }
            return@update null
        }

        // A text change always keeps the shown title; otherwise a newer stored title wins and a
        // tie keeps the shown one. Example: no text change, shownTitleTs 100 and latest.titleTs
        // 150 give latest.title with titleTs 150.
        val title: String
        if (hasTextChange) {
            title = shownTitle
        } else if (latest.titleTs > shownTitleTs) {
            title = latest.title
        } else {
            title = shownTitle
        }

        val titleTs: Long
        if (hasTextChange) {
            titleTs = now
        } else {
            titleTs = if (latest.titleTs > shownTitleTs) latest.titleTs else shownTitleTs
        }

        // Unless moveDone is set, checklist blocks are dropped from base and stored before
        // merging, while shownBlocks go into the merge unfiltered.
        val base = baseBlocks.filter { !it.isChecklist || moveDone }
        val stored = latest.blocks.filter { !it.isChecklist || moveDone }

        val merged = TeamChatNoteMerge.merge3(base, stored, shownBlocks)
        val tooLongWins = isSharedWithMe && !latest.withBlocks(merged).fitsInOneMessage()

        // The stored id is kept, lastSavedAt is createdAt when leaving and 0 otherwise, and
        // tooLongWins being true leaves syncPending false.
        val write = latest.withBlocks(merged).copy(updatedAt = now, syncPending = isSharedWithMe && !tooLongWins)
            .copy(title = title, titleTs = titleTs)
            .copy(
                id = latest.id, textSize = size.value,
                lastSavedAt = if (leaving) createdAt else 0L, createdAt = createdAt
            )
        if (write == latest) null else write
    }

    /** The store's update of this note alone: [transform] gets the stored note (null when gone), and its result, when not null, takes its place. */
    private fun TeamChatNotesStore.update(userId: UserId, transform: (TeamChatNote?) -> TeamChatNote?): Boolean = update(userId) { data ->
        val out = transform(data.notes.find { it.id == id }) ?: return@update data
        data.copy(notes = data.notes.map { if (it.id == id) out else it })
    }
}
