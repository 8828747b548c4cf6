package io.element.android.features.share.impl

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.teamchat.TeamChatSendBlock

/** The share screen: the share into the chosen rooms as it runs, and whether a shared file was refused. */
data class ShareState(
    val shareAction: AsyncAction<List<RoomId>>,
    val isFileBlocked: Boolean,
    val hasSeveralFiles: Boolean,
    val eventSink: (ShareEvent) -> Unit,
)

sealed interface ShareEvent {
    /** Sends the shared data to [roomIds]. */
    data class ShareToRooms(val roomIds: List<RoomId>) : ShareEvent

    data object ClearError : ShareEvent

    data object DismissFileBlocked : ShareEvent
}

/** Nothing was shared because a destination chat does not allow sending now ([block]). */
class ShareSendBlockedException(val block: TeamChatSendBlock?) : Exception("Sending is blocked: $block")
