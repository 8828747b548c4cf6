/*
 * Posts a count-based notification for scheduled messages sent late or not sent, each kind under
 * its own fixed id, so a newer post replaces the earlier one of the same kind rather than adding
 * another.
 */
package io.element.android.features.teamchatoutbox.impl

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.teamchat.android.R

/** Tells the user what a run of the scheduled messages did not do on time. */
class TeamChatScheduledMessageNotifier(private val context: Context) {
    private val notificationManager = NotificationManagerCompat.from(context)

    fun notifySentLate(count: Int) = notify(NOTIFICATION_ID_LATE, R.plurals.teamchat_scheduled_sent_late, count)

    fun notifyCouldNotSend(count: Int) = notify(NOTIFICATION_ID_NOT_SENT, R.plurals.teamchat_scheduled_not_sent, count)

    private fun notify(id: Int, text: Int, count: Int) {
        // When notifications are off, neither the channel nor the notification is created.
        if (!notificationManager.areNotificationsEnabled()) return
        // Creating a channel whose id already exists keeps the user's settings for it, so this can
        // run on every post.
        notificationManager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.teamchat_scheduled_channel_name))
                .build()
        )
        // The count is passed twice: once to pick the plural form and once as the format argument,
        // so a count of 3 picks the plural form and shows 3.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.resources.getQuantityString(text, count, count))
            .setAutoCancel(true)
            .build()
        notificationManager.notify(id, notification)
    }

    private companion object {
        const val CHANNEL_ID = "teamchat_scheduled"
        const val NOTIFICATION_ID_LATE = 0x5C01
        const val NOTIFICATION_ID_NOT_SENT = 0x5C02
    }
}
