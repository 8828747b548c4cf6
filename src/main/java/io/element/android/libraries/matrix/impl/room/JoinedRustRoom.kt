package io.element.android.libraries.matrix.impl.room

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.timeline.RustTimeline

/**
 * A room the session has joined: it can send, invite and read its timeline.
 */
class JoinedRustRoom(
    val baseRoom: RustBaseRoom,
) : BaseRoom by baseRoom {
    val liveTimeline = RustTimeline(baseRoom)

    val threadsListService = RustThreadsListService(baseRoom)

    suspend fun inviteUserById(id: UserId): Result<Unit> = runCatching {
        baseRoom.server.setMembership(roomId.value, sessionId.value, id.value, "invite")
    }

    suspend fun kickUser(userId: UserId, reason: String?): Result<Unit> = runCatching {
        baseRoom.server.setMembership(roomId.value, sessionId.value, userId.value, "leave")
    }

    /** Sends an event of [eventType] whose content is the JSON [content]. */
    suspend fun sendRaw(eventType: String, content: String): Result<Unit> = runCatching {
        baseRoom.server.sendEvent(roomId.value, sessionId.value, eventType, content)
        Unit
    }

    override fun destroy() {
        liveTimeline.close()
        baseRoom.destroy()
    }
}
