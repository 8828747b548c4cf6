package io.element.android.features.invite.api

import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.flow.Flow

/** The invites of one session that its user has already seen on home. */
interface SeenInvitesStore {
    fun seenRoomIds(): Flow<Set<RoomId>>

    suspend fun markAsSeen(roomIds: Set<RoomId>)

    /** Forgets [roomId]: its invite was answered, and a new one to that room is new again. */
    suspend fun markAsUnSeen(roomId: RoomId)
}
