/*
 * Runs AndroidMediaPreProcessor twice on the same 40 by 30 PNG, once with image compression on and
 * once with it off. When compressed, both the reported MIME type and the format ImageIO detects in
 * the bytes must be JPEG. Left uncompressed, the output keeps the PNG type and the original
 * length.
 */
package io.element.android.libraries.mediaupload.impl

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfig
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageCompressorTest {
    @Test
    fun `a picked picture is sent as a JPEG when images are compressed, as it is otherwise`() = runBlocking<Unit> {
        // TYPE_INT_RGB has no alpha channel; ImageIO writes it as a PNG to a temp file that the
        // processor reads through a file Uri.
        val picked = File.createTempFile("picture", ".png").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        val processor = AndroidMediaPreProcessor(ApplicationProvider.getApplicationContext(), CoroutineDispatchers())

        // The third argument is false in both calls, so only the compressImages flag differs
        // between them.
        val compressed = processor.process(Uri.fromFile(picked), "image/png", false, MediaOptimizationConfig(compressImages = true)).getOrThrow()
        assertEquals("image/jpeg", compressed.mimeType)
        // ImageIO chooses a reader by sniffing the bytes, so this checks the actual content rather
        // than the mimeType field.
        val jpeg = ImageIO.createImageInputStream(compressed.file).use { ImageIO.getImageReaders(it).next().formatName }
        assertEquals("jpeg", jpeg.lowercase())

        val kept = processor.process(Uri.fromFile(picked), "image/png", false, MediaOptimizationConfig(compressImages = false)).getOrThrow()
        assertEquals("image/png", kept.mimeType)
        // An unchanged length is the check that the picture was passed through and not re-encoded.
        assertEquals(picked.length(), kept.file.length())
    }
}
