package io.element.android.libraries.push.impl.notifications

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.di.annotations.ApplicationContext
import timber.log.Timber

/**
 * Posts and removes the app's notifications on [notificationManager]; those of a room carry the room id as their tag,
 * so that a room's new notification takes the place of its previous one.
 */
class DefaultNotificationDisplayer(
    @ApplicationContext private val context: Context,
    private val notificationManager: NotificationManagerCompat,
) {
    /** Posts [notification]; returns false when the user turned the app's notifications off. */
    fun showNotificationMessage(tag: String?, id: Int, notification: Notification): Boolean {
        if (!notificationManager.areNotificationsEnabled()) {
            Timber.w("Notifications of ${context.packageName} are turned off: not shown")
            return false
        }
        notificationManager.notify(tag, id, notification)
        return true
    }

    fun cancelNotificationMessage(tag: String?, id: Int) = notificationManager.cancel(tag, id)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val notificationManager: Provider<out NotificationManagerCompat>,
    ) : Factory<DefaultNotificationDisplayer> {
        override fun invoke(): DefaultNotificationDisplayer = DefaultNotificationDisplayer(context(), notificationManager())
    }

    companion object {
        /** The id of a room's message notification, posted under the room id's tag. */
        const val ROOM_MESSAGES_NOTIFICATION_ID = 1
    }
}
