package io.element.android.libraries.push.impl.notifications.channels

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import app.teamchat.android.R
import io.element.android.libraries.di.annotations.ApplicationContext

/**
 * The channels that message notifications are posted on: a noisy one that vibrates and a silent
 * one. They are created when this is made.
 */
class DefaultNotificationChannels(
    @ApplicationContext context: Context,
) {
    val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)

    init {
        notificationManager.createNotificationChannelsCompat(
            listOf(
                NotificationChannelCompat.Builder(NOISY_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
                    .setName(context.getString(R.string.notification_channel_noisy))
                    .setVibrationEnabled(true)
                    .setVibrationPattern(NotificationChannelsKt.MESSAGE_VIBRATION_PATTERN)
                    .build(),
                NotificationChannelCompat.Builder(SILENT_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
                    .setName(context.getString(R.string.notification_channel_silent))
                    .build(),
            ),
        )
    }

    fun getChannelIdForMessage(noisy: Boolean): String = if (noisy) NOISY_CHANNEL_ID else SILENT_CHANNEL_ID

    companion object {
        val NOISY_CHANNEL_ID: String = NotificationChannelsKt.versionedChannelId(1, "messages")
        val SILENT_CHANNEL_ID: String = NotificationChannelsKt.versionedChannelId(1, "messages_silent")
    }
}
