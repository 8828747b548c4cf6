package io.element.android.libraries.matrix.api.roomlist

import io.element.android.libraries.matrix.api.room.RoomInfo

data class RoomSummary(
    val info: RoomInfo,
) {
    val roomId = info.id
    val isDm = info.isDm
}
