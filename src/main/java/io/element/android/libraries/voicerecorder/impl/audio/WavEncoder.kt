/*
 * Writes recorded samples to a WAV file in three steps: init truncates it and reserves a zeroed
 * 44-byte header, encode appends little-endian PCM and counts its bytes, and release writes the
 * real header from that count and closes the file.
 */
package io.element.android.libraries.voicerecorder.impl.audio

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Writes the recorder's samples to a file as 16-bit mono PCM WAV, its header completed on [release]. */
class WavEncoder(
    private val config: AudioConfig,
) {
    private var output: RandomAccessFile? = null
    private var dataSize = 0L

    fun init(file: File) {
        // Finishes and closes any file still open, so its header is not left zeroed.
        release()
        output = RandomAccessFile(file, "rw").apply {
            setLength(0)
            write(ByteArray(HEADER_SIZE))
        }
        dataSize = 0
    }

    fun encode(samples: ShortArray, count: Int) {
        val out = output ?: return
        // Each sample takes two bytes: a read of 4800 samples (48 kHz at 10 reads a second)
        // becomes 9600 bytes.
        val bytes = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until count) bytes.putShort(samples[i])
        out.write(bytes.array())
        dataSize += count * 2L
    }

    fun release() {
        val out = output ?: return
        // Cleared before the header is written, so a second release or a later encode does
        // nothing.
        output = null
        out.seek(0)
        out.write(header())
        out.close()
    }

    private fun header(): ByteArray = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray())
        // The RIFF size counts every byte after its first 8: the remaining 36 header bytes plus
        // the data.
        putInt((36 + dataSize).toInt())
        put("WAVEfmt ".toByteArray())
        putInt(16)
        putShort(1)
        putShort(1)
        putInt(config.sampleRate)
        putInt(config.sampleRate * 2)
        putShort(2)
        putShort(16)
        put("data".toByteArray())
        putInt(dataSize.toInt())
    }.array()

    class MetroFactory(private val config: Provider<AudioConfig>) : Factory<WavEncoder> {
        override fun invoke() = WavEncoder(config())
    }

    private companion object {
        const val HEADER_SIZE = 44
    }
}
