/*
 * Who may join a room; the restricted kinds also carry their allow rules, and Custom holds any
 * other rule by its value.
 */
package io.element.android.libraries.matrix.api.room.join

sealed interface JoinRule {
    data object Public : JoinRule
    data object Invite : JoinRule
    data object Knock : JoinRule
    data object Private : JoinRule
    data class Restricted(val rules: List<AllowRule>) : JoinRule
    data class KnockRestricted(val rules: List<AllowRule>) : JoinRule
    data class Custom(val value: String) : JoinRule
}

sealed interface AllowRule {
    /**
     * Admits members of the room with this id.
     */
    data class RoomMembership(val roomId: String) : AllowRule
    data class Custom(val json: String) : AllowRule
}
