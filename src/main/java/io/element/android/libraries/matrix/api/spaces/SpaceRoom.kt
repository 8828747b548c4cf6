package io.element.android.libraries.matrix.api.spaces

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.join.JoinRule

/** A space the session knows: a room whose create event has the type `m.space`. */
data class SpaceRoom(
    val roomId: RoomId,
    val displayName: String,
    val avatarUrl: String?,
    val roomTopic: String?,
    /** The own user's membership in the room; null when the user was never in it. */
    val state: CurrentUserMembership? = null,
    /** Who may join the room. */
    val joinRule: JoinRule? = null,
    /** The room is itself a space. */
    val isSpace: Boolean = false,
)
