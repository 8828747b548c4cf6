package io.element.android.libraries.mediaupload.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import java.io.File
import kotlinx.coroutines.withContext

/** Re-encodes a still image as a JPEG, smaller to upload than most originals. */
class ImageCompressor(
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
) {
    /** The image at [uri] as a JPEG of [desiredQuality] in a new file of [directory]; a failure when it is no image that can be read. */
    suspend fun compressToTmpFile(uri: Uri, directory: File, desiredQuality: Int = DEFAULT_QUALITY): Result<File> = withContext(dispatchers.io) {
        runCatching {
            val bitmap = context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
            checkNotNull(bitmap) { "Not an image that can be read: $uri" }
            File.createTempFile("compressed", ".jpg", directory.apply { mkdirs() }).also { file ->
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, desiredQuality, it) }
            }
        }
    }

    class MetroFactory(
        private val context: Provider<Context>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<ImageCompressor> {
        override fun invoke(): ImageCompressor = newInstance(context.invoke(), dispatchers.invoke())

        companion object {
            fun create(context: Provider<Context>, dispatchers: Provider<CoroutineDispatchers>) = MetroFactory(context, dispatchers)

            fun newInstance(context: Context, dispatchers: CoroutineDispatchers) = ImageCompressor(context, dispatchers)
        }
    }

    private companion object {
        const val DEFAULT_QUALITY = 80
    }
}
