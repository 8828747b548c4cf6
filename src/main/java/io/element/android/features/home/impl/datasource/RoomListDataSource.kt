package io.element.android.features.home.impl.datasource

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The home list's rows: the session's rooms as the sync last saw them, newest activity first. */
class RoomListDataSource(
    private val client: RustMatrixClient,
    private val roomListRoomSummaryFactory: RoomListRoomSummaryFactory,
) {
    /** Joined rooms and invites get a row; rooms left, banned or knocked on get none. */
    val allRooms: Flow<ImmutableList<RoomListRoomSummary>> = client.roomListService.allRooms.summaries.map { rooms ->
        rooms.filter { it.info.currentUserMembership in setOf(CurrentUserMembership.JOINED, CurrentUserMembership.INVITED) }
            .map { roomListRoomSummaryFactory.create(it.info, it.latestEvent) }
            .toImmutableList()
    }

    class MetroFactory(
        @JvmField val client: Provider<*>,
        @JvmField val roomListRoomSummaryFactory: Provider<*>,
    ) : Factory<RoomListDataSource> {
        override fun invoke(): RoomListDataSource =
            RoomListDataSource(client() as RustMatrixClient, roomListRoomSummaryFactory() as RoomListRoomSummaryFactory)
    }
}
