package io.element.android.features.knockrequests.impl.data

import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * The requests to join the [room]: the people who knocked on it, read again whenever its members change (a knock
 * declined or withdrawn leaves the room's info as it was). Accepting one invites the person in; declining removes the
 * knock.
 */
class KnockRequestsService(
    private val room: JoinedRustRoom,
) {
    val knockRequestsFlow: Flow<List<RoomMember>> = room.membersStateFlow
        .onStart { room.updateMembers() }
        .map { members -> members.roomMembers().orEmpty().filter { it.membership == RoomMembershipState.KNOCK } }
        .distinctUntilChanged()

    suspend fun acceptKnockRequest(request: RoomMember): Result<Unit> = room.inviteUserById(request.userId)

    suspend fun declineKnockRequest(request: RoomMember): Result<Unit> = room.kickUser(request.userId, null)
}
