package io.element.android.libraries.push.impl.notifications

import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationManagerCompat
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId

/** The notifications the app shows now, from [notificationManager]; those of a room carry the room id as their tag. */
class DefaultActiveNotificationsProvider(
    private val notificationManager: NotificationManagerCompat,
) {
    fun getAllNotifications(): List<StatusBarNotification> = notificationManager.activeNotifications

    fun getNotificationsForRoom(roomId: RoomId): List<StatusBarNotification> = getAllNotifications().filter { it.tag == roomId.value }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val notificationManager: Provider<out NotificationManagerCompat>,
    ) : Factory<DefaultActiveNotificationsProvider> {
        override fun invoke(): DefaultActiveNotificationsProvider = DefaultActiveNotificationsProvider(notificationManager())
    }
}
