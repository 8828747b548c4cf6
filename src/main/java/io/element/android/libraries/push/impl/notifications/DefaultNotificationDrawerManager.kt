package io.element.android.libraries.push.impl.notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId

/**
 * The notifications the app shows; those of a room carry the room id as their tag.
 */
class DefaultNotificationDrawerManager(
    @ApplicationContext private val context: Context,
) {
    private val notificationManager = NotificationManagerCompat.from(context)

    /** Removes the shown notifications of [roomId]. */
    fun clearMessagesForRoom(sessionId: SessionId, roomId: RoomId) {
        notificationManager.activeNotifications
            .filter { it.tag == roomId.value }
            .forEach { notificationManager.cancel(it.tag, it.id) }
    }
}
