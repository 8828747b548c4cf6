/*
 * Stand-in for the device's camera, which the host lacks. It gives the camera preview's frames as a
 * camera's image analysis does (the luminance plane of each frame), read from the picture that the
 * setting [StandInCamera.imageFile] names (a run sets it with -Dteamchat.camera.image=FILE, a test
 * directly). Without a picture it gives no frames, as a camera looking at nothing readable.
 */
package io.element.android.stubs.camera

import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

object StandInCamera {
    @Volatile
    var imageFile: File? = System.getProperty("teamchat.camera.image")?.let(::File)

    /** One frame: [luminance] holds a byte per pixel, row by row. */
    class Frame(val width: Int, val height: Int, val luminance: ByteArray)

    /** A frame every [intervalMs] while the preview is shown, from the picture the setting names at that moment. */
    fun frames(intervalMs: Long = 200): Flow<Frame> = flow {
        while (true) {
            imageFile?.takeIf { it.isFile }?.let(::read)?.let { emit(it) }
            delay(intervalMs)
        }
    }.flowOn(Dispatchers.IO)

    private fun read(file: File): Frame? {
        val image = ImageIO.read(file) ?: return null
        val luminance = ByteArray(image.width * image.height)
        for (y in 0 until image.height) {
            for (x in 0 until image.width) {
                val rgb = image.getRGB(x, y)
                val r = rgb shr 16 and 0xff
                val g = rgb shr 8 and 0xff
                val b = rgb and 0xff
                luminance[y * image.width + x] = ((r * 299 + g * 587 + b * 114) / 1000).toByte()
            }
        }
        return Frame(image.width, image.height, luminance)
    }
}
