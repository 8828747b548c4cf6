/*
 * Declares an immutable, serializable record that links a user and optional profile details to a
 * note in a room, along with timestamps, a permission, and a base title and blocks.
 */
package io.element.android.features.teamchatnotes.impl

import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import kotlinx.serialization.Serializable

/**
 * When decoding, only userId, roomId, noteId and lastEventTs must be present; any other missing
 * field falls back to its default, such as permission "view" or a zero timestamp.
 */
@Serializable
data class TeamChatNoteSharedBy(
    val userId: String,
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val roomId: String,
    val noteId: String,
    val lastEventTs: Long,
    val lastToggleTs: Long = 0L,
    val restricted: Boolean = false,
    val permission: String = "view",
    val baseVersion: Long = 0L,
    val baseTitle: String? = null,
    val baseBlocks: List<TeamChatNoteBlock>? = null,
    val pendingEditTs: Long = 0L,
)
