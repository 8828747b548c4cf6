package io.element.android.libraries.push.impl.notifications.conversations

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId

/**
 * The conversation shortcuts of chats, named by session and room.
 */
class DefaultNotificationConversationService(
    @ApplicationContext private val context: Context,
) {
    /** Removes the shortcut of a chat the account left. */
    fun onLeftRoom(sessionId: SessionId, roomId: RoomId) {
        ShortcutManagerCompat.removeLongLivedShortcuts(context, listOf(shortcutId(sessionId, roomId)))
    }

    private fun shortcutId(sessionId: SessionId, roomId: RoomId) = "${sessionId.value}-${roomId.value}"
}
