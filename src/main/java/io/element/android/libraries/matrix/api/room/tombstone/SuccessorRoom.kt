package io.element.android.libraries.matrix.api.room.tombstone

import io.element.android.libraries.matrix.api.core.RoomId

/** The room that replaced an upgraded (tombstoned) room. */
data class SuccessorRoom(val roomId: RoomId)
