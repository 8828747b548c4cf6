package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.UserId

data class RoomMember(
    val userId: UserId,
    val displayName: String?,
    val avatarUrl: String?,
    val membership: RoomMembershipState,
)

enum class RoomMembershipState {
    BAN, INVITE, JOIN, KNOCK, LEAVE
}

enum class CurrentUserMembership {
    INVITED, JOINED, LEFT, KNOCKED, BANNED
}
