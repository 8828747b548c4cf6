/*
 * A room's member list as loading leaves it: not yet known, loaded, or failed with its cause.
 */
package io.element.android.libraries.matrix.api.room

import kotlinx.collections.immutable.ImmutableList

sealed interface RoomMembersState {
    fun isReady(): Boolean = this is Ready

    data object Unknown : RoomMembersState

    data class Ready(val roomMembers: ImmutableList<RoomMember>) : RoomMembersState

    data class Error(val failure: Throwable) : RoomMembersState
}

/**
 * Unknown and Error give null rather than an empty list.
 */
fun RoomMembersState.roomMembers(): List<RoomMember>? = (this as? RoomMembersState.Ready)?.roomMembers
