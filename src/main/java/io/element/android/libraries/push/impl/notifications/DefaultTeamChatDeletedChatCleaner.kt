package io.element.android.libraries.push.impl.notifications

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import java.io.File
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Removes what this device keeps about a chat that was **deleted for everyone**:
 *  1. its notifications and its Communication Shortcut;
 *  2. the cached media — decoded images (Coil memory + disk cache) and the cached voice notes,
 *     videos, files and notification previews. The whole media caches are cleared, not only the
 *     files of this chat.
 *
 * The Matrix room itself is not deleted by this cleaner.
 */
class DefaultTeamChatDeletedChatCleaner(
    @ApplicationContext private val context: Context,
    private val notificationCleaner: DefaultNotificationDrawerManager,
    private val notificationConversationService: DefaultNotificationConversationService,
    private val matrixClientProvider: MatrixClientProvider,
    private val imageLoaderHolder: DefaultImageLoaderHolder,
    private val dispatchers: CoroutineDispatchers,
) {
    suspend fun clean(sessionId: SessionId, roomId: RoomId) {
        // 1. Notifications + Communication Shortcut.
        //    A failure while removing the shortcut is only logged, so the caches are still cleared.
        notificationCleaner.clearMessagesForRoom(sessionId, roomId)
        // Running the shortcut removal inside runCatching means a failure there still lets the
        // media caches below be cleared.
        runCatching { notificationConversationService.onLeftRoom(sessionId, roomId) }
            .onFailure { Timber.w(it, "TeamChat: could not remove the shortcut of the deleted chat") }
        // The cache and file deletions block, so they run on the IO dispatcher rather than the
        // caller's.
        withContext(dispatchers.io) {
            // 2. Memory + disk image caches (Coil).
            runCatching {
                // When no client is loaded for the session, the image caches are left untouched
                // and no error is logged.
                matrixClientProvider.getOrNull(sessionId)?.let { matrixClient ->
                    imageLoaderHolder.get(matrixClient).let { imageLoader ->
                        imageLoader.memoryCache?.clear()
                        // Clearing the disk cache removes the decoded images of every chat, not
                        // only the deleted one.
                        imageLoader.diskCache?.clear()
                    }
                }
            }.onFailure {
                Timber.w(it, "TeamChat: could not clear the image caches of the deleted chat")
            }

            // 3. Cached media files on disk: voice notes, videos, files and notification
            //    previews. Everything in these directories is deleted.
            val cacheDir = context.cacheDir
            // Each entry in a directory counts its regular files before deletion, so a partly
            // deleted directory adds 0, even if some of its files were removed. A missing or
            // unreadable directory gives a null listFiles() and counts 0.
            val deletedFiles = MEDIA_DIRECTORIES.sumOf { relativePath ->
                val directory = File(cacheDir, relativePath)
                directory.listFiles()?.sumOf { file ->
                    val count = file.walkBottomUp().distinct().count { it.isFile }
                    if (file.deleteRecursively()) {
                        count
                    } else {
                        Timber.w("TeamChat: could not delete a cached media file")
                        0
                    }
                } ?: 0
            }
            Timber.i("TeamChat: chat $roomId deleted for everyone: cleared the cached media (${deletedFiles} files)")
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val notificationCleaner: Provider<out DefaultNotificationDrawerManager>,
        private val notificationConversationService: Provider<out DefaultNotificationConversationService>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val imageLoaderHolder: Provider<out DefaultImageLoaderHolder>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<DefaultTeamChatDeletedChatCleaner> {
        override fun invoke() = DefaultTeamChatDeletedChatCleaner(
            context(), notificationCleaner(), notificationConversationService(), matrixClientProvider(), imageLoaderHolder(), dispatchers(),
        )
    }

    companion object {
        /**
         * The paths are relative to the app cache directory.
         */
        private val MEDIA_DIRECTORIES = listOf("temp/media", "temp/voice", "temp/fileviewer", "temp/notif")
    }
}
