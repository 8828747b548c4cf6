package io.element.android.features.roomdirectory.api

import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId

/** A room as the server's room directory lists it. */
data class RoomDescription(
    val roomId: RoomId,
    val name: String?,
    val topic: String?,
    val alias: RoomAlias?,
    val numberOfMembers: Long,
)
