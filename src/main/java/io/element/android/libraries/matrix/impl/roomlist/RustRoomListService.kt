package io.element.android.libraries.matrix.impl.roomlist

import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.RustBaseRoom
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The rooms of the session, newest activity first, as of the last sync.
 */
class RustRoomListService(
    private val client: RustMatrixClient,
) {
    val allRooms = RoomList()

    class RoomList {
        internal val mutableSummaries = MutableStateFlow<List<RoomSummary>>(emptyList())
        val summaries: StateFlow<List<RoomSummary>> = mutableSummaries
    }

    internal fun refresh() {
        val server = client.innerClient.homeserver
        allRooms.mutableSummaries.value = server.roomsOf(client.sessionId.value)
            .mapNotNull { (roomId, _) -> server.room(roomId, client.sessionId.value) }
            .sortedByDescending { room -> room.events.lastOrNull()?.originServerTs ?: 0L }
            .map { room ->
                val baseRoom = RustBaseRoom(client, RoomId(room.roomId))
                RoomSummary(baseRoom.info()).also { baseRoom.destroy() }
            }
    }
}
