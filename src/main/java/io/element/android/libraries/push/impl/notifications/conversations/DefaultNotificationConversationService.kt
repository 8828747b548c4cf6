package io.element.android.libraries.push.impl.notifications.conversations

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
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

    /** Metro's factory as the DI graph creates it; removing a left chat's shortcut needs the context alone. */
    class MetroFactory(
        private val context: Provider<out Context>,
        @Suppress("unused") private val intentProvider: Provider<*>,
        @Suppress("unused") private val bitmapLoader: Provider<*>,
        @Suppress("unused") private val matrixClientProvider: Provider<*>,
        @Suppress("unused") private val imageLoaderHolder: Provider<*>,
        @Suppress("unused") private val lockScreenService: Provider<*>,
        @Suppress("unused") private val sessionObserver: Provider<*>,
        @Suppress("unused") private val appCoroutineScope: Provider<*>,
    ) : Factory<DefaultNotificationConversationService> {
        override fun invoke(): DefaultNotificationConversationService = DefaultNotificationConversationService(context.invoke())
    }
}
