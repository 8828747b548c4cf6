package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.teamchat.android.R

/**
 * The foreground service a broadcast runs in: [TeamChatBroadcastEngine] starts it when a run begins
 * and stops it when the run ends, so the sends go on while the app is in the background.
 */
class TeamChatBroadcastService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.teamchat_admin_broadcast_channel))
                .build()
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_compound_chat)
            .setContentTitle(getString(R.string.teamchat_admin_broadcast_sending))
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "teamchat_broadcast"
        private const val NOTIFICATION_ID = 0x7c_0b

        fun intent(context: Context) = Intent(context, TeamChatBroadcastService::class.java)
    }
}
