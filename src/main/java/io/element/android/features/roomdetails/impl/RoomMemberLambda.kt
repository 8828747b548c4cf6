/*
 * Binds a room member to a click callback and passes either a trimmed user id string (classId 0)
 * or the whole RoomMember (any other classId).
 */
package io.element.android.features.roomdetails.impl

import io.element.android.libraries.matrix.api.room.RoomMember

class RoomMemberLambda(
    private val callback: (Any) -> Unit,
    private val member: RoomMember,
    private val classId: Int
) : () -> Unit {
    override operator fun invoke() {
        when (classId) {
            // For example "@alice:homeserver.example" becomes "@alice", while removeSuffix passes
            // an id without that suffix unchanged.
            0 -> {
                // Passes the user id without the homeserver suffix.
                callback((member.userId.value.removeSuffix(":homeserver.example")))
            }
            else -> {
                callback(member)
            }
        }
    }
}
