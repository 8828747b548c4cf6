package io.element.android.features.teamchatnotes.impl.list

import kotlinx.collections.immutable.ImmutableList

/**
 * The notes list: the user's own notes and those shared with them, the search, and the delete
 * that can still be undone ([deletedNoteId]) or that failed ([deleteFailed]).
 */
data class TeamChatNotesListState(
    val query: String,
    val hasNotes: Boolean,
    val notes: ImmutableList<TeamChatNoteItem>,
    val sharedNotes: ImmutableList<TeamChatNoteItem>,
    val hasSharedNotes: Boolean,
    val deletedNoteId: String?,
    val deleteFailed: Boolean,
    val eventSink: (TeamChatNotesListEvent) -> Unit,
)
