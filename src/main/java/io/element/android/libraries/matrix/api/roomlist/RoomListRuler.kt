package io.element.android.libraries.matrix.api.roomlist

import io.element.android.libraries.matrix.api.room.RoomInfo

/** One row of a room list, by its index. */
sealed interface RoomListRuler {
    /** The row's room is loaded. */
    data class Filled(val room: RoomInfo) : RoomListRuler

    /** The row's room is on its way. */
    data object Loading : RoomListRuler

    /** A row past the loaded pages: the list knows there is a room there, not which. */
    data object PlaceHolder : RoomListRuler
}
