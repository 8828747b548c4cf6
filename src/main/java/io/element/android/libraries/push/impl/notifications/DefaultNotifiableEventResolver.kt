package io.element.android.libraries.push.impl.notifications

import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent
import kotlinx.coroutines.flow.first

/**
 * Turns a pushed event (its account, room and id) into the notification's content: the message
 * loaded from the account's room, with its sender and the room's name.
 */
class DefaultNotifiableEventResolver(
    private val matrixClientProvider: MatrixClientProvider,
) {
    suspend fun resolveEvent(sessionId: SessionId, roomId: RoomId, eventId: EventId, noisy: Boolean): Result<NotifiableMessageEvent> = runCatching {
        val client = matrixClientProvider.getOrRestore(sessionId).getOrThrow()
        val room = client.getJoinedRoom(roomId) ?: error("$loggerTag: not joined to $roomId")
        val event = room.liveTimeline.timelineItems.first()
            .filterIsInstance<MatrixTimelineItem.Event>()
            .firstOrNull { it.event.eventId == eventId }?.event ?: error("$loggerTag: no event $eventId")
        val content = event.content as? MessageContent ?: error("$loggerTag: $eventId is no message")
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
            body = content.body,
            threadId = null,
            roomName = info.name,
            roomIsDirect = info.isDirect,
            roomAvatarPath = info.avatarUrl,
            senderAvatarUrl = profile?.avatarUrl,
        )
    }
}
