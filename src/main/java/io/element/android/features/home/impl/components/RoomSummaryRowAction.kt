package io.element.android.features.home.impl.components

import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeAction

/** What a chat row's swipe action does to its room. */
enum class RoomSummaryKind {
    MarkRead,

    /** Marks the room read when it has new content, else unread. */
    MarkReadOrUnread,
    ToggleFavorite,
    LeaveRoom,
}

/** A chat row's swipe action: sends the room list the event of [kind] for [room]. */
class RoomSummaryRowAction(
    private val sink: (RoomListEvent) -> Unit,
    private val room: RoomListRoomSummary,
    private val kind: RoomSummaryKind,
) : () -> Unit {
    override fun invoke() {
        sink(
            when (kind) {
                RoomSummaryKind.MarkRead -> RoomListEvent.MarkAsRead(room.roomId)
                RoomSummaryKind.MarkReadOrUnread -> if (room.hasNewContent) RoomListEvent.MarkAsRead(room.roomId) else RoomListEvent.MarkAsUnread(room.roomId)
                RoomSummaryKind.ToggleFavorite -> RoomListEvent.SetRoomIsFavorite(room.roomId, !room.isFavorite)
                RoomSummaryKind.LeaveRoom -> RoomListEvent.LeaveRoom(room.roomId, needsConfirmation = true)
            },
        )
    }
}

/** A chat row's mute swipe action: unmutes a muted room, mutes another. */
class MuteNotificationAction(
    private val sink: (RoomListEvent) -> Unit,
    private val room: RoomListRoomSummary,
    private val isMuted: Boolean,
) : () -> Unit {
    override fun invoke() = sink(RoomListEvent.SetRoomIsMuted(room.roomId, !isMuted))
}

/** A swipe action offered as an accessibility action: runs it and tells it was handled. */
class SwipeActionAccessibilityAction(
    private val action: TeamChatSwipeAction,
) : () -> Boolean {
    override fun invoke(): Boolean {
        action.onClick()
        return true
    }
}
