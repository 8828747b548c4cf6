package io.element.android.libraries.push.impl.notifications

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.teamchat.android.R
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel

/**
 * Shows a received message as its room's notification, tagged with the room id (so that
 * [DefaultNotificationDrawerManager] clears it with the room), in place of the room's previous one.
 * Where the security level hides notification content, it tells only that a message came.
 */
class DefaultNotificationDisplayer(
    @ApplicationContext private val context: Context,
    private val notificationChannels: DefaultNotificationChannels,
    private val pendingIntentFactory: PendingIntentFactory,
    private val securityLevel: DefaultTeamChatSecurityLevel,
) {
    private val notificationManager = NotificationManagerCompat.from(context)

    /** A tap opens the room at the event. */
    fun showNotification(event: NotifiableMessageEvent) {
        val sender = event.senderDisambiguatedDisplayName ?: event.senderId.value
        val showsContent = securityLevel.currentPolicy.showsNotificationContent
        val notification = NotificationCompat.Builder(context, notificationChannels.getChannelIdForMessage(event.noisy))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(
                when {
                    !showsContent -> context.getString(R.string.teamchat_push_notification_title)
                    event.roomIsDirect -> sender
                    else -> event.roomName ?: sender
                },
            )
            .setContentText(
                when {
                    !showsContent -> context.getString(R.string.notification_hidden_message)
                    event.roomIsDirect -> event.body
                    else -> "$sender: ${event.body.orEmpty()}"
                },
            )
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

    private companion object {
        const val ROOM_MESSAGES_NOTIFICATION_ID = 1
    }
}
