package io.element.android.features.startchat.impl.joinbyaddress

import io.element.android.libraries.matrix.api.core.RoomId

/** The join-by-address sheet: the address typed so far and what is known about it. */
data class JoinRoomByAddressState(
    val address: String,
    val addressState: RoomAddressState,
    @JvmField val eventSink: (JoinRoomByAddressEvent) -> Unit,
)

/** What is known about the typed address. */
sealed interface RoomAddressState {
    /** Not checked yet (nothing typed, or typed since the last check). */
    data object Unknown : RoomAddressState

    /** Not a room address (#name:server). */
    data object Invalid : RoomAddressState

    /** The server is being asked which room has this address. */
    data object Resolving : RoomAddressState

    /** No room has this address. */
    data object RoomNotFound : RoomAddressState

    data class RoomFound(val roomId: RoomId) : RoomAddressState
}
