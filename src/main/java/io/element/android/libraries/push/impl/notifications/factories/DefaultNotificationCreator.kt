package io.element.android.libraries.push.impl.notifications.factories

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.push.impl.notifications.DefaultNotificationBitmapLoader
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.notifications.model.NotifiableMessageEvent
import io.element.android.libraries.push.impl.troubleshoot.TestNotificationReceiver
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/**
 * Builds the notification of a received event: the room's name (or the sender of a direct chat) over the message, the
 * room's picture, and a tap that opens the room at the event. Where the content may not be shown, or for an event that
 * could not be read (no body), it tells only that a message came; while the app is disguised it shows only the
 * disguise's name, as every notification of the app does then.
 */
class DefaultNotificationCreator(
    @ApplicationContext private val context: Context,
    private val notificationChannels: DefaultNotificationChannels,
    private val stringProvider: AndroidStringProvider,
    private val pendingIntentFactory: PendingIntentFactory,
    private val bitmapLoader: DefaultNotificationBitmapLoader,
    private val disguise: DefaultTeamChatDisguise,
) {
    fun createMessagesNotification(event: NotifiableMessageEvent, showsContent: Boolean): Notification {
        val kind = disguise.current.value
        val sender = event.senderDisambiguatedDisplayName ?: event.senderId.value
        val withContent = showsContent && event.body != null && !kind.isDisguised()
        val builder = NotificationCompat.Builder(context, notificationChannels.getChannelIdForMessage(event.noisy))
            .setSmallIcon(R.drawable.ic_notification)
            .setWhen(event.timestamp)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(
                pendingIntentFactory.createRoomPendingIntent__3z7t_o(
                    event.getSessionId_91diXzY(), event.getRoomId_GZsgYHY(), event.getEventId_ZD3Lq48(), event.threadId?.value, null,
                ),
            )
        when {
            kind.isDisguised() -> builder.setContentTitle(stringProvider.getString(disguiseLabel(kind.ordinal)))
            !withContent -> builder
                .setContentTitle(stringProvider.getString(R.string.teamchat_push_notification_title))
                .setContentText(stringProvider.getString(R.string.notification_hidden_message))
            else -> builder
                .setContentTitle(if (event.roomIsDirect) sender else event.roomName ?: sender)
                .setContentText(if (event.roomIsDirect) event.body else "$sender: ${event.body}")
                .setLargeIcon(bitmapLoader.getRoomBitmap(event.roomAvatarPath))
        }
        return builder.build()
    }

    /** The troubleshooting's test notification: its tap goes to [TestNotificationReceiver], which tells the test. */
    fun createDiagnosticNotification(): Notification {
        val tapIntent = PendingIntent.getBroadcast(context, 0, Intent(context, TestNotificationReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(context, notificationChannels.getChannelIdForMessage(false))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(stringProvider.getString(R.string.troubleshoot_notifications_test_display_notification_title))
            .setContentText(stringProvider.getString(R.string.troubleshoot_notifications_test_display_notification_content))
            .setAutoCancel(true)
            .setContentIntent(tapIntent)
            .build()
    }

    // The label of the disguise, by the order of TeamChatDisguise.Kind (as the auto-wipe notifier picks it).
    private fun disguiseLabel(ordinal: Int) = when (ordinal) {
        0 -> R.string.teamchat_disguise_label_app
        1 -> R.string.teamchat_disguise_label_calculator
        2 -> R.string.teamchat_disguise_label_notes
        else -> R.string.teamchat_disguise_label_weather
    }

    /**
     * Metro's factory of this binding, as the DI graph creates it. The graph's four `DefaultAcceptInvite.MetroFactory(context,
     * actionIds, strings, clock, 15..18)` values were R8 holders of classes the tree doesn't name, which the creator never
     * read: the graph passes them no more. The build meta isn't read.
     */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val notificationChannels: Provider<out DefaultNotificationChannels>,
        private val stringProvider: Provider<out AndroidStringProvider>,
        @Suppress("unused") private val buildMeta: Provider<out BuildMeta>,
        private val pendingIntentFactory: Provider<out PendingIntentFactory>,
        private val bitmapLoader: Provider<out DefaultNotificationBitmapLoader>,
        private val disguise: Provider<out DefaultTeamChatDisguise>,
    ) : Factory<DefaultNotificationCreator> {
        override fun invoke(): DefaultNotificationCreator = DefaultNotificationCreator(
            context(), notificationChannels(), stringProvider(), pendingIntentFactory(), bitmapLoader(), disguise(),
        )
    }
}
