package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPermissions
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * A room the session knows, whatever its membership in it.
 */
interface BaseRoom : AutoCloseable {
    val sessionId: SessionId
    val roomId: RoomId
    val roomInfoFlow: StateFlow<RoomInfo>
    val membersStateFlow: StateFlow<RoomMembersState>

    /** Work tied to this room; cancelled when the room is destroyed. */
    val roomCoroutineScope: CoroutineScope

    fun info(): RoomInfo = roomInfoFlow.value

    val displayName: String? get() = info().name
    val isDm: Boolean get() = info().isDm

    suspend fun updateMembers()

    suspend fun getUpdatedMember(userId: UserId): Result<RoomMember>

    suspend fun getDirectRoomMember(): RoomMember?

    /** The avatar [userId] has in this room. */
    suspend fun userAvatarUrl(userId: UserId): Result<String?>

    suspend fun markAsRead(receiptType: ReceiptType): Result<Unit>

    /** What the own user may do here; the caller closes it. */
    suspend fun roomPermissions(): Result<RoomPermissions>

    /** Reports the room to the server's admins, for [reason]. */
    suspend fun reportRoom(reason: String): Result<Unit>

    /** Reports the room's event [eventId] to the server's admins, for [reason]. */
    suspend fun reportContent(eventId: EventId, reason: String): Result<Unit>

    suspend fun join(): Result<Unit>

    suspend fun leave(): Result<Unit>

    suspend fun forget(): Result<Unit>

    fun destroy()

    override fun close() = destroy()
}
