package io.element.android.libraries.matrix.api.room.tombstone

import io.element.android.libraries.matrix.api.core.RoomId

/** The room an upgraded room replaced. */
data class PredecessorRoom(val roomId: RoomId)
