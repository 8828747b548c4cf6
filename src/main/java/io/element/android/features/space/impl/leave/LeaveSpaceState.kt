package io.element.android.features.space.impl.leave

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet

/** Leaving a space: its joined rooms, those picked to be left with it, and the leaving. */
data class LeaveSpaceState(
    val spaceName: String?,
    val rooms: ImmutableList<SpaceRoom>,
    val selectedRoomIds: ImmutableSet<RoomId>,
    val leaveAction: AsyncAction<Unit>,
    val eventSink: (LeaveSpaceEvent) -> Unit,
)

sealed interface LeaveSpaceEvent {
    /** Picks the room to be left with the space, or keeps it when already picked. */
    data class ToggleRoom(val roomId: RoomId) : LeaveSpaceEvent

    /** Leaves the picked rooms, then the space. */
    data object Leave : LeaveSpaceEvent

    data object ClearError : LeaveSpaceEvent
}
