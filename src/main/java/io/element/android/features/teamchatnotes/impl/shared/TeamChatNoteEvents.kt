package io.element.android.features.teamchatnotes.impl.shared

import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNoteRecipient
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote

/** The [op] event that tells [recipient] about this note, with the permission it holds. */
fun TeamChatNote.noteEvent(recipient: TeamChatNoteRecipient, op: TeamChatSharedNote.Op): TeamChatSharedNote.Event =
    TeamChatSharedNote.Event(
        noteId = id,
        op = op,
        title = title,
        body = body,
        updatedTs = updatedAt.coerceAtLeast(1L),
        blocks = blocks,
        version = version,
        permission = if (recipient.permission == TeamChatSharedNote.Permission.Edit.value) {
            TeamChatSharedNote.Permission.Edit
        } else {
            TeamChatSharedNote.Permission.View
        },
        appliedEditTs = recipient.appliedEditTs,
        editedBy = lastEditedBy,
    )

/** Whether the whole note, sent as an update, fits in one room message. */
fun TeamChatNote.fitsInOneMessage(): Boolean =
    TeamChatSharedNote.contentJson(
        noteEvent(sharedWith.firstOrNull() ?: TeamChatNoteRecipient(userId = "", roomId = ""), TeamChatSharedNote.Op.Update),
    ) != null

/** The note's recipients with [recipient] replaced by [replacement]. */
fun TeamChatNote.withRecipient(recipient: TeamChatNoteRecipient, replacement: TeamChatNoteRecipient): List<TeamChatNoteRecipient> =
    sharedWith.map { if (it == recipient) replacement else it }
