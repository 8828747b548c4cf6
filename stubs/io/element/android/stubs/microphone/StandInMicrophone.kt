/*
 * Stand-in for the device's microphone, which the host lacks. It gives the voice recorder 16-bit
 * mono samples at the pace a microphone does, read from the WAV file (16-bit PCM) that the setting
 * [StandInMicrophone.wavFile] names (a run sets it with -Dteamchat.microphone.wav=FILE, a test
 * directly); past the file's end, without one, or once closed, it hears silence.
 */
package io.element.android.stubs.microphone

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

object StandInMicrophone {
    @Volatile
    var wavFile: File? = System.getProperty("teamchat.microphone.wav")?.let(::File)

    private var samples: ShortArray? = null
    private var position = 0

    /** Starts hearing the file from its beginning. */
    @Synchronized
    fun open() {
        samples = wavFile?.takeIf { it.isFile }?.let(::readWav)
        position = 0
    }

    /** Stops hearing: the file's samples are dropped. */
    @Synchronized
    fun close() {
        samples = null
    }

    /** Fills [buffer] with the next samples, waiting as long as they last at [sampleRate]; the count read. */
    fun read(buffer: ShortArray, sampleRate: Int): Int {
        synchronized(this) {
            val source = samples
            for (i in buffer.indices) {
                buffer[i] = if (source != null && position < source.size) source[position] else 0
                position++
            }
        }
        Thread.sleep(buffer.size * 1000L / sampleRate)
        return buffer.size
    }

    private fun readWav(file: File): ShortArray {
        val bytes = ByteBuffer.wrap(file.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        var offset = 12
        while (offset + 8 <= bytes.limit()) {
            val id = String(ByteArray(4) { bytes.get(offset + it) })
            val size = bytes.getInt(offset + 4)
            if (id == "data") {
                val count = minOf(size, bytes.limit() - offset - 8) / 2
                return ShortArray(count) { bytes.getShort(offset + 8 + it * 2) }
            }
            offset += 8 + size
        }
        return ShortArray(0)
    }
}
