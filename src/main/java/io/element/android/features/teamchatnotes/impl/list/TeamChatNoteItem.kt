package io.element.android.features.teamchatnotes.impl.list

import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditedBy
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteSharer

/**
 * Immutable row model for the notes list; data-class equality compares every field, so any change,
 * including updatedAt, makes rows compare different.
 */
data class TeamChatNoteItem(
    val id: String,
    /** Display title, when the caller could resolve one. */
    val title: String?,
    /** First line of content for the list row. */
    val preview: String,
    /** Short local date. */
    val date: String,
    val sharedBy: TeamChatNoteSharer?,
    val sharedWith: String?,
    val doneCount: Int,
    val taskCount: Int,
    val heading: String?,
    val editedBy: TeamChatNoteEditedBy?,
    val updatedAt: Long,
)
