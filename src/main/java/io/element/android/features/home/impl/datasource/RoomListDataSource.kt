package io.element.android.features.home.impl.datasource

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** The home list's rows: the session's rooms as the sync last saw them, newest activity first. */
class RoomListDataSource(
    private val client: RustMatrixClient,
    private val roomListRoomSummaryFactory: RoomListRoomSummaryFactory,
    private val deletedChats: DefaultTeamChatDeletedChats,
) {
    /**
     * Joined rooms and invites get a row; rooms left, banned or knocked on get none, nor a chat deleted for me until a
     * message newer than its deletion comes (its timeline shows none older, as [DefaultTeamChatDeletedChats.deletedAt] marks).
     */
    val allRooms: Flow<ImmutableList<RoomListRoomSummary>> = combine(client.roomListService.allRooms.summaries, deletedChats.deletedAt) { rooms, deletedAt ->
        rooms.filter { it.info.currentUserMembership in setOf(CurrentUserMembership.JOINED, CurrentUserMembership.INVITED) }
            .filter { room -> deletedAt["${client.sessionId.value}|${room.roomId.value}"]?.let { at -> (room.latestEvent?.timestamp ?: 0L) > at } ?: true }
            .map { roomListRoomSummaryFactory.create(it.info, it.latestEvent) }
            .toImmutableList()
    }

    class MetroFactory(
        @JvmField val client: Provider<*>,
        @JvmField val roomListRoomSummaryFactory: Provider<*>,
        @JvmField val deletedChats: Provider<*>,
    ) : Factory<RoomListDataSource> {
        override fun invoke(): RoomListDataSource = RoomListDataSource(
            client() as RustMatrixClient, roomListRoomSummaryFactory() as RoomListRoomSummaryFactory, deletedChats() as DefaultTeamChatDeletedChats,
        )
    }
}
