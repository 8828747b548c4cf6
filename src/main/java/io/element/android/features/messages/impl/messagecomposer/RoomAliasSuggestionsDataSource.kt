package io.element.android.features.messages.impl.messagecomposer

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The session's rooms that have an address (their canonical alias), which the composer offers for a `#` typed at the
 * cursor; the room graph makes it over the session's room list service.
 */
class RoomAliasSuggestionsDataSource(private val roomListService: RustRoomListService) {
    /** The rooms of the last sync that have an address. */
    fun getAllRoomAliasSuggestions(): Flow<List<RoomSummary>> =
        roomListService.allRooms.summaries.map { summaries -> summaries.filter { it.info.canonicalAlias != null } }

    class MetroFactory(private val roomListService: Provider<out RustRoomListService>) : Factory<RoomAliasSuggestionsDataSource> {
        override fun invoke(): RoomAliasSuggestionsDataSource = RoomAliasSuggestionsDataSource(roomListService.invoke())
    }
}
