/*
 * Turns a pushed event into a NotifiableMessageEvent. It restores the account's client, finds the
 * joined room and searches the first snapshot of the room's live timeline for the event id. Every
 * failure along the way becomes a failed Result through runCatching: no client, a room not joined,
 * an absent event or non-message content. DefaultNotificationResultProcessor turns such a failure
 * into a fallback notification.
 */
package io.element.android.libraries.push.impl.notifications

import app.teamchat.android.R
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.timeline.item.event.VideoMessageType
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.flow.first

/**
 * Turns a pushed event (its account, room and id) into the notification's content: the message
 * loaded from the account's room, with its sender and the room's name. View-once media is never previewed: its
 * notification names its kind in place of its body.
 */
class DefaultNotifiableEventResolver(
    private val matrixClientProvider: MatrixClientProvider,
    private val stringProvider: AndroidStringProvider,
) {
    /**
     * noisy is passed through unchanged, and threadId is always null, so resolved messages are
     * never attached to a thread.
     */
    suspend fun resolveEvent(sessionId: SessionId, roomId: RoomId, eventId: EventId, noisy: Boolean): Result<NotifiableMessageEvent> = runCatching {
        val client = matrixClientProvider.getOrRestore(sessionId).getOrThrow()
        val room = client.getJoinedRoom(roomId) ?: error("$loggerTag: not joined to $roomId")
        // first() takes the first list the flow emits and stops collecting. An event missing from
        // that list fails as "no event" and is not awaited.
        val event = room.liveTimeline.timelineItems.first()
            .filterIsInstance<MatrixTimelineItem.Event>()
            .firstOrNull { it.event.eventId == eventId }?.event ?: error("$loggerTag: no event $eventId")
        val content = event.content as? MessageContent ?: error("$loggerTag: $eventId is no message")
        // A sender profile that isn't Ready yet leaves the display name and avatar null. The
        // room's name and avatar still come from info().
        val profile = event.senderProfile as? ProfileDetails.Ready
        val info = room.info()
        buildNotifiableMessageEvent(
            sessionId = sessionId,
            senderId = event.sender,
            roomId = roomId,
            eventId = eventId,
            noisy = noisy,
            timestamp = event.timestamp,
            senderDisambiguatedDisplayName = profile?.displayName,
            body = when {
                // Order matters: view-once is checked first, then video before image. Any other
                // view-once type falls to the voice-message label. For example, an ordinary image
                // keeps its body, while a view-once video gets the view-once video text.
                !content.type.isTeamChatViewOnce() -> content.body
                content.type is VideoMessageType -> stringProvider.getString(R.string.teamchat_preview_view_once_video)
                content.type is ImageMessageType -> stringProvider.getString(R.string.teamchat_preview_view_once_photo)
                else -> stringProvider.getString(R.string.common_voice_message)
            },
            threadId = null,
            roomName = info.name,
            roomIsDirect = info.isDirect,
            roomAvatarPath = info.avatarUrl,
            senderAvatarUrl = profile?.avatarUrl,
        )
    }
}
