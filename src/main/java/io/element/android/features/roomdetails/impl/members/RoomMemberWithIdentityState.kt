package io.element.android.features.roomdetails.impl.members

import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.api.room.RoomMember

/** A room member with their identity's state (null in a room that isn't encrypted, or when unknown), and whether they are in the room's call. */
data class RoomMemberWithIdentityState(
    val roomMember: RoomMember,
    val identityState: IdentityState?,
    val isInCall: Boolean,
)
