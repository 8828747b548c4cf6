package io.element.android.features.viewfolder.impl.file

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import java.io.File
import kotlinx.coroutines.withContext

/**
 * The file viewer's saver of a file, over what saving a file needs (as the media viewer's save does): the app's
 * context and the dispatchers. The graph builds it for [ViewFilePresenter] (R8's `ImageCompressor` #1); the viewer
 * saves the file shown to the phone's Downloads.
 */
class FileSaver(
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
) {
    /** Copies the file at [path] to the phone's Downloads folder, under its own name. */
    suspend fun save(path: String): Result<Unit> = runCatching {
        withContext(dispatchers.io) {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, File(path).name)
                put(MediaStore.Downloads.MIME_TYPE, "text/plain")
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            val target = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: error("Downloads can't be written")
            try {
                File(path).inputStream().use { input -> resolver.openOutputStream(target)!!.use { output -> input.copyTo(output) } }
            } catch (e: Throwable) {
                resolver.delete(target, null, null)
                throw e
            }
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<FileSaver> {
        override fun invoke(): FileSaver = FileSaver(context(), dispatchers())
    }
}
