package io.element.android.features.preferences.impl.notifications

import androidx.core.app.NotificationManagerCompat
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/** Whether the system lets the app show notifications (the user may turn them off in the phone's settings). */
class DefaultSystemNotificationsEnabledProvider(
    private val notificationManager: NotificationManagerCompat,
) {
    fun notificationsEnabled(): Boolean = notificationManager.areNotificationsEnabled()

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val notificationManager: Provider<out NotificationManagerCompat>,
    ) : Factory<DefaultSystemNotificationsEnabledProvider> {
        override fun invoke(): DefaultSystemNotificationsEnabledProvider = DefaultSystemNotificationsEnabledProvider(notificationManager())
    }
}
