package io.element.android.features.teamchatnotes.impl

import kotlinx.serialization.Serializable

/**
 * Recipient entry of a team chat note: the recipient user, the room the note
 * is shared through, and the recipient's permission on the note.
 *
 * Timestamp fields:
 * - lastInboundTs: time of the most recent inbound update, 0 if none.
 * - lastInboundToggleTs: time of the most recent inbound toggle, 0 if none.
 * - appliedEditTs: edit timestamp of the most recent inbound edit applied, 0 if none.
 */
@Serializable
data class TeamChatNoteRecipient(
    val userId: String,
    val roomId: String,
    val displayName: String? = null,
    val permission: String = "view",
    val lastInboundTs: Long = 0,
    val lastInboundToggleTs: Long = 0,
    val appliedEditTs: Long = 0,
)
