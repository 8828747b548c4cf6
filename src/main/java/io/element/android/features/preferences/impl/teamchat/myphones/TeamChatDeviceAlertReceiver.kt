/*
 * Cancels a device alert notification when the dismiss action arrives, using the notification id
 * carried as an int extra.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

class TeamChatDeviceAlertReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "io.element.android.teamchat.DEVICE_ALERT_DISMISS") return
        // -1 is the default when the extra is missing, and in that case nothing is cancelled.
        val notificationId = intent.getIntExtra("teamchat_notification_id", -1)
        if (notificationId != -1) {
            NotificationManagerCompat.from(context).cancel(notificationId)
        }
    }
}
