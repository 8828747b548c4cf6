package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote.Event

/**
 * Receiving end for shared-note events.
 */
interface TeamChatSharedNotesInbox {
    /**
     * Outcome reported by receive for a single event; Ignored means the event changed nothing.
     */
    enum class Result {
        Added,
        Updated,
        Removed,
        Ignored,
        WaitingForPin,
    }

    /**
     * Identity of the event's author, passed alongside the event; display name and avatar may be
     * null.
     */
    data class Sender(
        val userId: String,
        val displayName: String?,
        val avatarUrl: String?,
    )

    /** Applies one shared-note event, received in [roomId], to the notes of [ownerId] and reports its effect. */
    fun receive(
        ownerId: UserId,
        event: Event,
        sender: Sender,
        roomId: String,
        eventTs: Long,
        forceRestricted: Boolean,
    ): Result
}
