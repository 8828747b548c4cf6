package io.element.android.features.home.impl.roomlist

import io.element.android.features.home.impl.filters.RoomListFiltersState
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.leaveroom.impl.InternalLeaveRoomState
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.collections.immutable.ImmutableList

/** The home screen's room list: its content, its filters and the leave-room flow over it. */
data class RoomListState(
    val contentState: RoomListContentState,
    val filtersState: RoomListFiltersState,
    val leaveRoomState: InternalLeaveRoomState,
    val eventSink: (RoomListEvents) -> Unit,
)

sealed interface RoomListContentState {
    /** The session has not synced its rooms yet. */
    data object Skeleton : RoomListContentState

    /** Synced, and the user is in no room and invited to none. */
    data object Empty : RoomListContentState

    /** The rows, most recent activity first; invites among them. */
    data class Rooms(val summaries: ImmutableList<RoomListRoomSummary>) : RoomListContentState
}

/** What the room list's rows ask for. */
sealed interface RoomListEvents {
    data class AcceptInvite(val roomListRoomSummary: RoomListRoomSummary) : RoomListEvents

    data class MarkAsRead(val roomId: RoomId) : RoomListEvents

    data class LeaveRoom(val roomId: RoomId, val needsConfirmation: Boolean) : RoomListEvents
}
