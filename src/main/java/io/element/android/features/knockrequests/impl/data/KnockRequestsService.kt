package io.element.android.features.knockrequests.impl.data

import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The requests to join the [room]: the people who knocked on it, read again whenever the room changes. Accepting
 * one invites the person in; declining removes the knock.
 */
class KnockRequestsService(
    private val room: JoinedRustRoom,
) {
    val knockRequestsFlow: Flow<List<RoomMember>> = room.roomInfoFlow
        .map {
            room.updateMembers()
            room.membersStateFlow.value.roomMembers().orEmpty().filter { it.membership == RoomMembershipState.KNOCK }
        }
        .distinctUntilChanged()

    suspend fun acceptKnockRequest(request: RoomMember): Result<Unit> = room.inviteUserById(request.userId)

    suspend fun declineKnockRequest(request: RoomMember): Result<Unit> = room.kickUser(request.userId, null)
}
