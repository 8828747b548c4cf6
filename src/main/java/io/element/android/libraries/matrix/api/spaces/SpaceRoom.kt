package io.element.android.libraries.matrix.api.spaces

import io.element.android.libraries.matrix.api.core.RoomId

/** A space the session knows: a room whose create event has the type `m.space`. */
data class SpaceRoom(
    val roomId: RoomId,
    val displayName: String,
    val avatarUrl: String?,
    val roomTopic: String?,
)
