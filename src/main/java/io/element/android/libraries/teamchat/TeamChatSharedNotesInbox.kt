package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.RoomId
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

    /** Applies one shared-note event and reports its effect. */
    fun receive(
        roomId: RoomId,
        event: Event,
        sender: Sender,
        eventId: String,
        timestamp: Long,
        isLocal: Boolean,
    ): Result
}
