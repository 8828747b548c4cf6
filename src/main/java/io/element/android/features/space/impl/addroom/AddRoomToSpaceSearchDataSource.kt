package io.element.android.features.space.impl.addroom

import dev.zacsweers.metro.Provider
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The rooms the own user could add to a space: the joined rooms of the room list that are no spaces, found by name. */
class AddRoomToSpaceSearchDataSource(
    private val roomListService: RustRoomListService,
) {
    /** The rooms whose name (or id, for a room without one) holds [query], in the room list's order. */
    fun search(query: String): Flow<List<RoomInfo>> = roomListService.allRooms.summaries.map { summaries ->
        summaries.map { it.info }.filter { info ->
            info.currentUserMembership == CurrentUserMembership.JOINED && !info.isSpace &&
                (info.name ?: info.id.value).contains(query.trim(), ignoreCase = true)
        }
    }

    fun interface Factory {
        fun create(): AddRoomToSpaceSearchDataSource

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): AddRoomToSpaceSearchDataSource = delegateFactory.create()
        }
    }

    /** Metro's factory of the data source: the session's room list service. */
    class MetroFactory(private val roomListService: Provider<*>) {
        fun create(): AddRoomToSpaceSearchDataSource = AddRoomToSpaceSearchDataSource(roomListService() as RustRoomListService)
    }
}
