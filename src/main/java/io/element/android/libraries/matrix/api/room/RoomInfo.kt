package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.join.JoinRule

data class RoomInfo(
    val id: RoomId,
    val name: String?,
    val topic: String?,
    val avatarUrl: String?,
    val isDirect: Boolean,
    val currentUserMembership: CurrentUserMembership,
    val joinedMembersCount: Long,
    val invitedMembersCount: Long,
    val inviter: RoomMember?,
    val joinRule: JoinRule?,
    val creator: String,
) {
    /** A direct chat between two people. */
    val isDm: Boolean
        get() = isDirect && joinedMembersCount + invitedMembersCount <= 2
}
