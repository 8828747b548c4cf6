package io.element.android.libraries.matrix.impl.spaces

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.gallarel.rustcomponents.sdk.Homeserver

/**
 * The rooms of the space [spaceId] as the own user sees them (the space's `m.space.child` rooms, with the user's
 * membership in each), kept up to date with the server.
 */
class RustSpaceRoomList(
    private val client: RustMatrixClient,
    val spaceId: RoomId,
) {
    private val server = client.innerClient.homeserver

    val spaceRooms: Flow<List<SpaceRoom>> = server.changes
        .map { server.spaceChildren(spaceId.value, client.sessionId.value).map(::spaceRoomOf) }
        .distinctUntilChanged()

    private fun spaceRoomOf(room: Homeserver.Room): SpaceRoom {
        fun stateValue(type: String, key: String): String? = room.state["$type|"]
            ?.let { id -> room.events.firstOrNull { it.eventId == id } }
            ?.let { Json.parseToJsonElement(it.content).jsonObject[key]?.jsonPrimitive?.content }
        return SpaceRoom(
            roomId = RoomId(room.roomId),
            displayName = stateValue("m.room.name", "name") ?: room.roomId,
            avatarUrl = stateValue("m.room.avatar", "url"),
            roomTopic = stateValue("m.room.topic", "topic"),
            state = when (room.members[client.sessionId.value]) {
                "join" -> CurrentUserMembership.JOINED
                "invite" -> CurrentUserMembership.INVITED
                "knock" -> CurrentUserMembership.KNOCKED
                "ban" -> CurrentUserMembership.BANNED
                "leave" -> CurrentUserMembership.LEFT
                else -> null
            },
        )
    }
}
