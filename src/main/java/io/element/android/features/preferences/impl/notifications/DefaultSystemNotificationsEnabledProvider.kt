package io.element.android.features.preferences.impl.notifications

import androidx.core.app.NotificationManagerCompat

/** Whether the system lets the app show notifications (the user may turn them off in the phone's settings). */
class DefaultSystemNotificationsEnabledProvider(
    private val notificationManager: NotificationManagerCompat,
) {
    fun notificationsEnabled(): Boolean = notificationManager.areNotificationsEnabled()
}
