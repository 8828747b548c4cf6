package io.element.android.features.roomdetails.impl

import io.element.android.features.leaveroom.impl.InternalLeaveRoomState
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.teamchat.TeamChatLastSeen
import kotlinx.collections.immutable.ImmutableList

/** The room details screen: who and what the room is, and the leave-room flow over it. */
data class RoomDetailsState(
    val roomId: String,
    val roomName: String?,
    val roomAlias: String?,
    val roomAvatarUrl: String?,
    val roomTopic: RoomTopicState,
    val memberCount: Long,
    /** The other members who are in or invited to the room. */
    val heroes: ImmutableList<RoomMember>,
    val isEncrypted: Boolean,
    val isPublic: Boolean,
    val roomType: RoomDetailsType,
    /** Unread messages from others, or the user marked the room unread. */
    val hasNewContent: Boolean,
    /** The mode the user chose for the room; null keeps the account's default. */
    val roomNotificationMode: RoomNotificationMode?,
    val leaveRoomState: InternalLeaveRoomState,
    /** The room was replaced by another. */
    val isTombstoned: Boolean,
    /** How long a new message lives in the room, in milliseconds; null: it stays. */
    val disappearingMessagesLifetime: Long?,
    /** When the other person of a DM was last seen, as they share it; null outside a DM. */
    val dmUserLastSeen: TeamChatLastSeen.Value?,
    /** The user may change any of the room's security and privacy settings. */
    val canShowSecurityAndPrivacy: Boolean,
    /** The user's power level lets them invite. */
    val canInvite: Boolean,
    /** How many messages are pinned in the room. */
    val pinnedMessagesCount: Int,
    /** How many people ask to join the room. */
    val knockRequestsCount: Int,
    /** The room is tagged favourite for the account. */
    val isFavorite: Boolean,
    /** Messages are sent in the room only while everyone in it is verified. */
    val verifiedOnly: Boolean,
    /** Files from the room can't be saved, shared or opened in other apps. */
    val contentRestriction: Boolean,
    val eventSink: (RoomDetailsEvent) -> Unit,
)

sealed interface RoomDetailsType {
    data object Room : RoomDetailsType

    /** A direct chat, shown as the other person's details. */
    data class Dm(val otherMember: RoomMember) : RoomDetailsType
}

sealed interface RoomTopicState {
    /** No topic yet, and the user may set one. */
    data object CanAddTopic : RoomTopicState

    data class ExistingTopic(val topic: String) : RoomTopicState

    /** No topic, and the user may not set one. */
    data object Hidden : RoomTopicState
}

sealed interface RoomDetailsEvent {
    data class LeaveRoom(val needsConfirmation: Boolean) : RoomDetailsEvent

    data object MarkAsRead : RoomDetailsEvent

    data object MarkAsUnread : RoomDetailsEvent

    data object MuteNotification : RoomDetailsEvent

    /** Back to the account's default mode. */
    data object UnmuteNotification : RoomDetailsEvent

    data class SetFavorite(val isFavorite: Boolean) : RoomDetailsEvent

    data class CopyToClipboard(val text: String) : RoomDetailsEvent

    /** The lifetime of new messages in milliseconds; null: they stay. */
    data class SetDisappearingMessages(val duration: Long?) : RoomDetailsEvent

    data class SetVerifiedOnly(val enabled: Boolean) : RoomDetailsEvent

    data class SetContentRestricted(val enabled: Boolean) : RoomDetailsEvent
}
