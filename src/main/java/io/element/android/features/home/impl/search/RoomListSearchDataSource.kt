package io.element.android.features.home.impl.search

import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

/** The home search: the joined rooms whose name holds the query (letter case aside); a blank query finds none. */
class RoomListSearchDataSource(
    client: RustMatrixClient,
    private val roomListRoomSummaryFactory: RoomListRoomSummaryFactory,
) {
    private val query = MutableStateFlow("")

    val roomSummaries: Flow<ImmutableList<RoomListRoomSummary>> = combine(query, client.roomListService.allRooms.summaries) { query, rooms ->
        val text = query.trim()
        if (text.isEmpty()) return@combine persistentListOf()
        rooms.filter { it.info.currentUserMembership == CurrentUserMembership.JOINED }
            .map { roomListRoomSummaryFactory.create(it.info) }
            .filter { it.name.orEmpty().contains(text, ignoreCase = true) }
            .toImmutableList()
    }

    fun setSearchQuery(searchQuery: String) {
        query.value = searchQuery
    }
}
