package io.element.android.libraries.push.impl.notifications

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.teamchat.android.R
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent

/**
 * The notifications the app shows; those of a room carry the room id as their tag.
 */
class DefaultNotificationDrawerManager(
    @ApplicationContext private val context: Context,
    private val notificationChannels: DefaultNotificationChannels,
    private val pendingIntentFactory: PendingIntentFactory,
) {
    private val notificationManager = NotificationManagerCompat.from(context)

    /** Shows [event] as its room's notification, in place of the room's previous one; a tap opens the room at the event. */
    fun onNotifiableEventReceived(event: NotifiableMessageEvent) {
        val sender = event.senderDisambiguatedDisplayName ?: event.senderId.value
        val notification = NotificationCompat.Builder(context, notificationChannels.getChannelIdForMessage(event.noisy))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(if (event.roomIsDirect) sender else event.roomName ?: sender)
            .setContentText(if (event.roomIsDirect) event.body else "$sender: ${event.body.orEmpty()}")
            .setWhen(event.timestamp)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(
                pendingIntentFactory.createRoomPendingIntent__3z7t_o(
                    event.getSessionId_91diXzY(), event.getRoomId_GZsgYHY(), event.getEventId_ZD3Lq48(), event.threadId?.value, null,
                ),
            )
            .build()
        notificationManager.notify(event.roomId.value, ROOM_MESSAGES_NOTIFICATION_ID, notification)
    }

    /** Removes the shown notifications of [roomId]. */
    fun clearMessagesForRoom(sessionId: SessionId, roomId: RoomId) {
        notificationManager.activeNotifications
            .filter { it.tag == roomId.value }
            .forEach { notificationManager.cancel(it.tag, it.id) }
    }

    private companion object {
        const val ROOM_MESSAGES_NOTIFICATION_ID = 1
    }
}
