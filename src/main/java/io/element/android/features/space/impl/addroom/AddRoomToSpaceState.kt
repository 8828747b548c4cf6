package io.element.android.features.space.impl.addroom

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.RoomInfo
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet

/** Adding rooms to a space: the search, the user's rooms it finds (none already in the space), the picked ones and the saving. */
data class AddRoomToSpaceState(
    val searchQuery: String,
    val rooms: ImmutableList<RoomInfo>,
    val selectedRoomIds: ImmutableSet<RoomId>,
    val saveAction: AsyncAction<Unit>,
    val eventSink: (AddRoomToSpaceEvent) -> Unit,
)

sealed interface AddRoomToSpaceEvent {
    data class UpdateSearchQuery(val query: String) : AddRoomToSpaceEvent

    /** Picks the room, or drops it when already picked. */
    data class ToggleRoom(val roomId: RoomId) : AddRoomToSpaceEvent

    /** Adds the picked rooms to the space. */
    data object Save : AddRoomToSpaceEvent

    data object ClearSaveAction : AddRoomToSpaceEvent
}
