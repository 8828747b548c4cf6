/*
 * Turns a picked Uri into one upload file in a single pass on the IO dispatcher. It first tries
 * the compressor when the settings and the type allow, and otherwise copies the bytes unchanged.
 * It then scrubs that file's location data in place and can delete a file: original. Any failure
 * along the way, such as an unreadable Uri or a failed scrub, comes back as a failed Result
 * instead of a thrown exception. All outputs live in one cache folder that cleanUp deletes as a
 * whole, so it must not run while an upload is still reading a file.
 */
package io.element.android.libraries.mediaupload.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfig
import io.element.android.libraries.mediaupload.api.MediaPreProcessor
import io.element.android.libraries.mediaupload.api.MediaUploadInfo
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.withContext

/**
 * Copies the picked media into the app's cache, re-encodes still images as JPEG ([ImageCompressor]) when images are compressed, and
 * blanks the location metadata the copy holds ([TeamChatMediaLocation]) before it is uploaded.
 */
class AndroidMediaPreProcessor(
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
    private val imageCompressor: ImageCompressor = ImageCompressor(context, dispatchers),
) : MediaPreProcessor {
    private val uploadDir: File get() = File(context.cacheDir, "media_upload")

    override suspend fun process(
        uri: Uri,
        mimeType: String,
        deleteOriginal: Boolean,
        mediaOptimizationConfig: MediaOptimizationConfig,
    ): Result<MediaUploadInfo> = withContext(dispatchers.io) {
        runCatching {
            var type = mimeType
            // A failed compression is not an error here: getOrNull gives null and the original
            // bytes are copied instead. The type becomes image/jpeg only when a compressed file
            // exists.
            val compressed = if (mediaOptimizationConfig.compressImages && mimeType in COMPRESSIBLE_IMAGES) {
                imageCompressor.compressToTmpFile(uri, uploadDir).getOrNull()?.also { type = "image/jpeg" }
            } else {
                null
            }
            val file = compressed ?: File.createTempFile("upload", null, uploadDir.apply { mkdirs() }).also { file ->
                val input = checkNotNull(context.contentResolver.openInputStream(uri)) { "Cannot read $uri" }
                input.use { source -> file.outputStream().use { source.copyTo(it) } }
            }
            // This runs on both paths, so compressed output is scrubbed too. The file is opened
            // read-write because the scanner is told to write.
            RandomAccessFile(file, "rw").use { TeamChatMediaLocation().Scanner(it, write = true).run() }
            // Only file: Uris are deleted; a content: original is never touched, even with
            // deleteOriginal.
            if (deleteOriginal && uri.scheme == ContentResolver.SCHEME_FILE) {
                uri.path?.let { File(it).delete() }
            }
            MediaUploadInfo(file, type)
        }
    }

    override fun cleanUp() {
        uploadDir.deleteRecursively()
    }

    private companion object {
        val COMPRESSIBLE_IMAGES = setOf("image/jpeg", "image/png", "image/webp", "image/heic", "image/heif")
    }

    /**
     * Metro's factory as the DI graph calls it. The processing deletes an original file itself: the temporary files'
     * deleter is taken as the graph gives it.
     */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val imageCompressor: Provider<out ImageCompressor>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
        @Suppress("unused") private val temporaryUriDeleter: Provider<*>,
    ) : Factory<AndroidMediaPreProcessor> {
        override fun invoke() = AndroidMediaPreProcessor(context.invoke(), dispatchers.invoke(), imageCompressor.invoke())
    }
}
