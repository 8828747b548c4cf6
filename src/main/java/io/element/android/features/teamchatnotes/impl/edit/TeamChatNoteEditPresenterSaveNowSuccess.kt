package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.features.teamchatnotes.impl.TeamChatNote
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
    /**
     * Runs inside the store's update; returning null leaves the stored note as it is, a note is
     * written back in its place.
     */
    suspend operator fun invoke(scope: CoroutineScope) = presenter.store.update(presenter.sessionId) { latest: TeamChatNote? ->
        if (latest == null) {
            // The note is gone from the store, so this edit counts as kept only if the note was
            // removed on purpose.
            keptAsStored.element = removed.element
            return@update null
        }
        if (baseBlocks.isEmpty()) {
            // With no base blocks, the stored note is rewritten only when its blocks changed after
            // the version this editor saw.
            if (!latest.blocksUnchangedSince(seen)) {
                val merged = TeamChatNoteEditing.merge(baseBlocks, shownBlocks, latest.blocks)
                // A shared note whose merged blocks would be truncated stays unshared rather than
                // being cut short.
                val tooLongWins = isSharedWithMe && TeamChatNoteEditing.wouldBeTruncated(merged)
                return@update latest.withBlocks(merged, now, isSharedWithMe && !tooLongWins)
            }
            return@update null
        }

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

        // Checklist blocks join the merge only when done items move to the bottom.
        val base = baseBlocks.filter { !it.isChecklist || moveDone }
        val stored = latest.blocks.filter { !it.isChecklist || moveDone }

        // Three-way merge, with the filtered base as the common ancestor of the stored blocks and
        // the shown blocks.
        val merged = TeamChatNoteEditing.merge(base, stored, shownBlocks)
        val tooLongWins = isSharedWithMe && TeamChatNoteEditing.wouldBeTruncated(merged)

        val write = latest.withBlocks(merged, titleTs, isSharedWithMe && !tooLongWins)
            .withTitle(title, titleTs)
            .copy(
                latest.id, latest.originalId, latest.originId, latest.isGroup, latest.name, size,
                if (leaving) createdAt else 0L, latest.lastModified, latest.movedAt, createdAt
            )
        // Nothing is written when the edit fields match the stored note.
        if (write.areEditFieldsEqual(latest)) null else write
    }
}
