package io.element.android.features.teamchatnotes.impl

import kotlinx.serialization.Serializable

/**
 * Both lists default to empty, so stored data missing either field still decodes.
 */
@Serializable
data class TeamChatNotesData(
    val notes: List<TeamChatNote> = emptyList(),
    val tombstones: List<TeamChatSharedNoteTombstone> = emptyList(),
)
