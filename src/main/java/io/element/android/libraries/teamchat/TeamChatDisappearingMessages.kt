package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.flow.StateFlow

/**
 * Disappearing messages: how long a new message lives before it expires.
 */
interface TeamChatDisappearingMessages {
    /** The chosen lifetime of each room, in milliseconds, by room id. */
    val lifetimes: StateFlow<Map<String, Long>>

    /** Messages created before this time had already expired under an earlier lifetime; null: no limit. */
    fun expiredBefore(roomId: RoomId): Long?

    /** Whether a server error body says the user is not in the room. */
    fun isNotInRoom(errorBody: String): Boolean

    /** Reads the room's lifetime from the server. */
    suspend fun refresh(serverUrl: String, roomId: RoomId): Result<Unit>

    /** Sets the room's lifetime on the server; null removes it. */
    suspend fun setLifetime(serverUrl: String, roomId: RoomId, durationSeconds: Long?): Result<Unit>

    companion object {
        /** Selectable lifetimes in milliseconds: 1, 2, 7, 30, 90 and 365 days. */
        val OPTIONS: List<Long> = listOf(86400000L, 172800000L, 604800000L, 2592000000L, 7776000000L, 31536000000L)

        /**
         * True when a message created at [createdAt] has expired. Two independent ways to be
         * gone: the message carries a maxAge and that window has elapsed (`now - createdAt >=
         * maxAgeMs`), or the room's minimum creation time has moved past it (`createdAt <
         * minCreatedAtMs`). Either alone expires the message; neither present means nothing to do. A
         * non-positive [createdAt] (timestamp unknown) is never expired.
         */
        @JvmStatic
        fun isExpired(createdAt: Long, maxAgeMs: Long?, now: Long, minCreatedAtMs: Long?): Boolean =
            createdAt > 0 && (maxAgeMs != null && now - createdAt >= maxAgeMs || minCreatedAtMs != null && createdAt < minCreatedAtMs)
    }
}
