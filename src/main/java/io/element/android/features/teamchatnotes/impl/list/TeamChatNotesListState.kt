package io.element.android.features.teamchatnotes.impl.list

import kotlinx.collections.immutable.ImmutableList

/**
 * hasNotes and hasSharedNotes ignore the query, while notes and sharedNotes are filtered by it.
 */
data class TeamChatNotesListState(
    val query: String,
    val hasNotes: Boolean,
    val notes: ImmutableList<TeamChatNoteItem>,
    /** Non-null while a delete can still be undone. */
    val deletedNoteId: String?,
    /** True when an Undo's re-save failed. */
    val deleteFailed: Boolean,
    val eventSink: (TeamChatNotesListEvent) -> Unit,
    /** Notes shared with the current user, filtered by the query. */
    val sharedNotes: ImmutableList<TeamChatNoteItem>,
    val hasSharedNotes: Boolean,
)
