package io.element.android.libraries.push.impl.push

import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.notifications.buildNotifiableMessageEvent
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import timber.log.Timber

/**
 * Handles a received push: [data] holds the gateway's `message` (the homeserver's notification,
 * with the pushed event and room ids) and the `clientSecret` of the account it is for. The event is
 * loaded from that account's room and shown as a notification.
 */
class DefaultPushHandler(
    private val pushClientSecret: DefaultPushClientSecret,
    private val matrixClientProvider: MatrixClientProvider,
    private val notificationDisplayer: DefaultNotificationDisplayer,
) {
    /** Returns whether a notification was shown. */
    suspend fun handle(data: Map<String, String>, pushGateway: String): Boolean {
        val sessionId = data["clientSecret"]?.let(pushClientSecret::getUserIdFromSecret)
            ?: return false.also { Timber.w("Push: no account for the client secret") }
        val message = runCatching { Json.parseToJsonElement(data["message"].orEmpty()).jsonObject }.getOrNull() ?: return false
        val notification = message["notification"] as? JsonObject ?: message
        fun str(key: String) = notification[key]?.jsonPrimitive?.contentOrNull
        val roomId = str("room_id")?.let(::RoomId) ?: return false
        val eventId = str("event_id")?.let(::EventId) ?: return false
        val client = matrixClientProvider.getOrRestore(sessionId).getOrNull() ?: return false
        val room = client.getJoinedRoom(roomId) ?: return false
        val event = room.liveTimeline.timelineItems.first()
            .filterIsInstance<MatrixTimelineItem.Event>()
            .firstOrNull { it.event.eventId == eventId }?.event ?: return false
        val content = event.content as? MessageContent ?: return false
        val profile = event.senderProfile as? ProfileDetails.Ready
        val info = room.info()
        notificationDisplayer.showNotification(
            buildNotifiableMessageEvent(
                sessionId = sessionId,
                senderId = event.sender,
                roomId = roomId,
                eventId = eventId,
                noisy = str("prio") != "low",
                timestamp = event.timestamp,
                senderDisambiguatedDisplayName = profile?.displayName,
                body = content.body,
                threadId = null,
                roomName = info.name,
                roomIsDirect = info.isDirect,
                roomAvatarPath = info.avatarUrl,
                senderAvatarUrl = profile?.avatarUrl,
            ),
        )
        return true
    }
}
