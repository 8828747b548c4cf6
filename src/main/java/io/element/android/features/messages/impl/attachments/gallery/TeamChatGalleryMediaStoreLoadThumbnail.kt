/*
 * Loads a square thumbnail for a gallery item on the IO dispatcher. From Android Q it uses
 * ContentResolver.loadThumbnail; before that it uses the deprecated MediaStore thumbnail call for
 * videos or images. Any failure is logged and becomes null, so callers show no thumbnail instead
 * of crashing.
 */
package io.element.android.features.messages.impl.attachments.gallery

import android.os.Build
import android.provider.MediaStore
import android.util.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.CancellationException

internal suspend fun TeamChatGalleryMediaStore.loadThumbnail(item: TeamChatGalleryItem, sizePx: Int): ImageBitmap? = withContext(Dispatchers.IO) {
    try {
        val bitmap = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> contentResolver.loadThumbnail(item.uri, Size(sizePx, sizePx), null)
            // The pre-Q paths ignore sizePx and return the fixed MINI_KIND size.
            item.isVideo -> {
                @Suppress("DEPRECATION")
                MediaStore.Video.Thumbnails.getThumbnail(
                    contentResolver,
                    item.id,
                    MediaStore.Video.Thumbnails.MINI_KIND,
                    null,
                )
            }
            else -> {
                @Suppress("DEPRECATION")
                MediaStore.Images.Thumbnails.getThumbnail(
                    contentResolver,
                    item.id,
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    null,
                )
            }
        }
        bitmap?.asImageBitmap()
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        // Only the exception class name is logged, not its message or the item's URI.
        Timber.w("A thumbnail could not be read: ${exception.javaClass.simpleName}")
        null
    }
}
