package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.UserId

data class RoomMember(
    val userId: UserId,
    val displayName: String?,
    val avatarUrl: String?,
    val membership: RoomMembershipState,
) {
    /** The roles a member can hold, by the power level each one needs. */
    enum class Role(val powerLevel: Long) {
        Admin(100),
        Moderator(50),
        User(0),
    }
}

enum class RoomMembershipState {
    BAN, INVITE, JOIN, KNOCK, LEAVE;

    /** Joined or invited: counted as in the room. */
    fun isActive(): Boolean = this == JOIN || this == INVITE
}

fun RoomMember.getBestName(): String = displayName?.takeIf { it.isNotBlank() } ?: userId.value

enum class CurrentUserMembership {
    INVITED, JOINED, LEFT, KNOCKED, BANNED
}
