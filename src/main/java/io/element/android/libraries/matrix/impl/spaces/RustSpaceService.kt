package io.element.android.libraries.matrix.impl.spaces

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The session's spaces, read from the rooms the sync lists.
 */
class RustSpaceService(
    private val client: RustMatrixClient,
) {
    /** The spaces the own user has joined, in the room list's order. */
    val joinedSpaces: Flow<List<SpaceRoom>> = client.roomListService.allRooms.summaries.map { summaries ->
        summaries.map { it.info }
            .filter { it.isSpace && it.currentUserMembership == CurrentUserMembership.JOINED }
            .map { SpaceRoom(it.id, it.name ?: it.id.value, it.avatarUrl, it.topic) }
    }

    /** The rooms of the space [spaceId]. */
    fun spaceRoomList(spaceId: RoomId): RustSpaceRoomList = RustSpaceRoomList(client, spaceId)

    /** Lists [childId] among the rooms of the space [spaceId] (an `m.space.child` state event the own user sends). */
    suspend fun addChildToSpace(spaceId: RoomId, childId: RoomId): Result<Unit> = runCatching {
        val server = client.sessionId.value.substringAfter(':')
        client.innerClient.homeserver.sendStateEvent(spaceId.value, client.sessionId.value, "m.space.child", childId.value, """{"via":["$server"]}""")
        Unit
    }

    /** Takes [childId] off the rooms of the space [spaceId]: its `m.space.child` state event is emptied. */
    suspend fun removeChildFromSpace(spaceId: RoomId, childId: RoomId): Result<Unit> = runCatching {
        client.innerClient.homeserver.sendStateEvent(spaceId.value, client.sessionId.value, "m.space.child", childId.value, "{}")
        Unit
    }
}
