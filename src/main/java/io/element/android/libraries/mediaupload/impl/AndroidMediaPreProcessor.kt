package io.element.android.libraries.mediaupload.impl

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfig
import io.element.android.libraries.mediaupload.api.MediaPreProcessor
import io.element.android.libraries.mediaupload.api.MediaUploadInfo
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.withContext

/**
 * Copies the picked media into the app's cache, re-encodes still images as JPEG when images are compressed, and
 * blanks the location metadata the copy holds ([TeamChatMediaLocation]) before it is uploaded.
 */
class AndroidMediaPreProcessor(
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
) : MediaPreProcessor {
    private val uploadDir: File get() = File(context.cacheDir, "media_upload")

    override suspend fun process(
        uri: Uri,
        mimeType: String,
        deleteOriginal: Boolean,
        mediaOptimizationConfig: MediaOptimizationConfig,
    ): Result<MediaUploadInfo> = withContext(dispatchers.io) {
        runCatching {
            val file = File.createTempFile("upload", null, uploadDir.apply { mkdirs() })
            val input = checkNotNull(context.contentResolver.openInputStream(uri)) { "Cannot read $uri" }
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            var type = mimeType
            if (mediaOptimizationConfig.compressImages && mimeType in COMPRESSIBLE_IMAGES) {
                val bitmap = BitmapFactory.decodeFile(file.path)
                if (bitmap != null) {
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
                    type = "image/jpeg"
                }
            }
            RandomAccessFile(file, "rw").use { TeamChatMediaLocation().Scanner(it, write = true).run() }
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
        const val JPEG_QUALITY = 80
    }
}
