package io.element.android.libraries.push.impl.troubleshoot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Receives the tap on the troubleshooting's test notification (its content intent) and hands it to [NotificationClickHandler]. */
class TestNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NotificationClickHandler().handleNotificationClick()
    }
}
