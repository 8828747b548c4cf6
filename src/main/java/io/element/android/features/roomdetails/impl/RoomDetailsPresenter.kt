package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * The details of one room as the server holds them: name, alias, avatar, topic, members and
 * encryption, kept up to date while shown. A DM shows the other person. The user marks the room
 * read or unread and mutes or unmutes it here.
 */
class RoomDetailsPresenter(
    private val room: JoinedRustRoom,
    private val leaveRoomPresenter: LeaveRoomPresenter,
) : Presenter<RoomDetailsState> {
    @Composable
    override fun present(): RoomDetailsState {
        val scope = rememberCoroutineScope()
        val leaveRoomState = leaveRoomPresenter.present()
        val info by room.roomInfoFlow.collectAsState()
        val membersState by room.membersStateFlow.collectAsState()
        LaunchedEffect(info) { room.updateMembers() }
        val members = membersState.roomMembers().orEmpty()
        val heroes = members.filter { it.userId != room.sessionId && it.membership.isActive() }.toImmutableList()
        // Any member in the room may set its state, the topic included.
        val topic = info.topic
        val roomTopic = when {
            topic != null -> RoomTopicState.ExistingTopic(topic)
            info.currentUserMembership == CurrentUserMembership.JOINED -> RoomTopicState.CanAddTopic
            else -> RoomTopicState.Hidden
        }
        val otherMember = heroes.singleOrNull { it.membership == RoomMembershipState.JOIN }
        val roomType = if (info.isDm && otherMember != null) RoomDetailsType.Dm(otherMember) else RoomDetailsType.Room

        fun handleEvent(event: RoomDetailsEvent) {
            when (event) {
                is RoomDetailsEvent.LeaveRoom -> leaveRoomState.eventSink(
                    LeaveRoomEvent.LeaveRoom(room.roomId.value, event.needsConfirmation)
                )
                RoomDetailsEvent.MarkAsRead -> scope.launch {
                    room.baseRoom.setUnreadFlag(false)
                    room.markAsRead(ReceiptType.READ)
                }
                RoomDetailsEvent.MarkAsUnread -> scope.launch { room.baseRoom.setUnreadFlag(true) }
                RoomDetailsEvent.MuteNotification -> scope.launch { room.baseRoom.setNotificationMode(RoomNotificationMode.MUTE) }
                RoomDetailsEvent.UnmuteNotification -> scope.launch { room.baseRoom.setNotificationMode(null) }
            }
        }

        return RoomDetailsState(
            roomId = room.roomId.value,
            roomName = info.name,
            roomAlias = info.canonicalAlias?.value,
            roomAvatarUrl = info.avatarUrl,
            roomTopic = roomTopic,
            memberCount = info.joinedMembersCount,
            heroes = heroes,
            isEncrypted = info.isEncrypted,
            isPublic = info.joinRule == JoinRule.Public,
            roomType = roomType,
            hasNewContent = info.numUnreadMessages > 0 || info.isMarkedUnread,
            roomNotificationMode = info.userDefinedNotificationMode,
            leaveRoomState = leaveRoomState,
            eventSink = ::handleEvent,
        )
    }
}
