package io.element.android.features.roomdetails.impl.members

import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import io.element.android.features.roommembermoderation.api.RoomMemberModerationEvent
import io.element.android.features.roommembermoderation.impl.RoomMemberModerationPresenter
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.getBestName
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.collections.immutable.toImmutableList

/**
 * The members of [room] as the server holds them, kept up to date: in the room, invited and banned, each list by
 * role then name, narrowed by the search; a member picked opens the moderation [roomMemberModerationPresenter] runs.
 */
class RoomMemberListPresenter(
    private val room: JoinedRustRoom,
    private val roomMemberModerationPresenter: RoomMemberModerationPresenter,
) : Presenter<RoomMemberListState> {
    @Composable
    override fun present(): RoomMemberListState {
        val searchQuery = rememberTextFieldState()
        val membersState by room.baseRoom.membersStateFlow.collectAsState()
        val roomInfo by room.baseRoom.roomInfoFlow.collectAsState()
        val moderationState = roomMemberModerationPresenter.present()
        // The member list always opens on the members.
        val selectedSection = remember { mutableStateOf(SelectedSection.MEMBERS) }
        LaunchedEffect(Unit) { room.baseRoom.updateMembers() }
        val powerLevels = roomInfo.roomPowerLevels
        val canInvite by produceState(false, powerLevels) {
            value = room.baseRoom.powerLevels().getOrNull()?.let { (powerLevels?.powerLevelOf(room.sessionId) ?: 0L) >= it.invite } ?: false
        }
        val roomMembers = remember(membersState, powerLevels) {
            val members = membersState.roomMembers() ?: return@remember AsyncData.Loading()
            val sorted = members.sortedWith(
                compareByDescending<RoomMember> { powerLevels?.powerLevelOf(it.userId) ?: 0L }.thenBy { it.getBestName().lowercase() },
            )
            AsyncData.Success(sorted.byMembership())
        }
        val query = searchQuery.text.toString().trim()
        val filteredRoomMembers = remember(roomMembers, query) {
            when {
                query.isEmpty() -> roomMembers
                roomMembers is AsyncData.Success -> AsyncData.Success(roomMembers.data.filter { it.matches(query) })
                else -> roomMembers
            }
        }

        fun handleEvent(event: RoomMemberListEvent) {
            when (event) {
                is RoomMemberListEvent.ChangeSelectedSection -> selectedSection.value = event.section
                is RoomMemberListEvent.RoomMemberSelected -> moderationState.eventSink(
                    RoomMemberModerationEvent.ShowActionsForUser(MatrixUser(event.member.userId, event.member.displayName, event.member.avatarUrl)),
                )
            }
        }

        val state = RoomMemberListState(
            roomMembers = roomMembers,
            filteredRoomMembers = filteredRoomMembers,
            searchQuery = searchQuery,
            canInvite = canInvite,
            selectedSection = selectedSection.value,
            moderationState = moderationState,
            eventSink = ::handleEvent,
        )
        // Leave the banned section once it is no longer shown.
        if (!state.showBannedSection && selectedSection.value == SelectedSection.BANNED) {
            SideEffect { selectedSection.value = SelectedSection.MEMBERS }
        }
        return state
    }

    private fun List<RoomMember>.byMembership() = RoomMembers(
        joined = filter { it.membership == RoomMembershipState.JOIN }.toImmutableList(),
        invited = filter { it.membership == RoomMembershipState.INVITE }.toImmutableList(),
        banned = filter { it.membership == RoomMembershipState.BAN }.toImmutableList(),
    )

    private fun RoomMembers.filter(predicate: (RoomMember) -> Boolean) = RoomMembers(
        joined = joined.filter(predicate).toImmutableList(),
        invited = invited.filter(predicate).toImmutableList(),
        banned = banned.filter(predicate).toImmutableList(),
    )

    private fun RoomMember.matches(query: String) =
        displayName?.contains(query, ignoreCase = true) == true || userId.value.contains(query, ignoreCase = true)

    /** Metro's factory in the plain form: one provider for each constructor argument. */
    class MetroFactory(
        private val room: Provider<*>,
        private val roomMemberModerationPresenter: Provider<*>,
    ) : dev.zacsweers.metro.internal.Factory<RoomMemberListPresenter> {
        override fun invoke(): RoomMemberListPresenter =
            RoomMemberListPresenter(room() as JoinedRustRoom, roomMemberModerationPresenter() as RoomMemberModerationPresenter)
    }
}
