package io.element.android.features.cachecleaner.impl

import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import java.io.File

/**
 * Removes the temporary files that the app leaves in its cache directory: the media prepared for
 * upload and the edited images, which are only needed while a message is being sent.
 */
class DefaultCacheCleaner(
    val coroutineScope: CoroutineScope,
    val dispatchers: CoroutineDispatchers,
    private val cacheDir: File,
) {
    fun clean() {
        SUBDIRS_TO_CLEANUP.forEach { name ->
            val dir = File(cacheDir, name)
            // The folder itself stays; only what it holds goes.
            dir.listFiles()?.forEach { file ->
                if (!file.deleteRecursively()) Timber.w("Could not delete ${file.name} from the cache")
            }
        }
    }

    companion object {
        /** The cache folders of temporary media: the upload pre-processing's and the image editor's. */
        val SUBDIRS_TO_CLEANUP = listOf("media_upload", "edited-media")
    }
}
