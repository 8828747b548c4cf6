package io.element.android.libraries.voicerecorder.impl.audio

import io.element.android.stubs.microphone.StandInMicrophone
import kotlin.math.sqrt

/**
 * Reads the microphone in pieces of [AudioConfig.samplesPerRead] samples. The host has no
 * microphone: the samples come from the stand-in ([StandInMicrophone]), at the pace a microphone
 * gives them.
 */
class AndroidAudioReader private constructor(
    private val config: AudioConfig,
) {
    private val buffer = ShortArray(config.samplesPerRead)

    /** Reads the next piece into [onRead] (the samples and their count); false once stopped. */
    fun read(onRead: (ShortArray, Int) -> Unit): Boolean {
        val count = StandInMicrophone.read(buffer, config.sampleRate)
        if (count <= 0) return false
        onRead(buffer, count)
        return true
    }

    /** The loudness of the first [count] samples, 0 (silence) to 1 (full scale). */
    fun level(samples: ShortArray, count: Int): Float {
        if (count == 0) return 0f
        var sum = 0.0
        for (i in 0 until count) sum += samples[i].toDouble() * samples[i]
        return (sqrt(sum / count) / Short.MAX_VALUE).toFloat().coerceIn(0f, 1f)
    }

    /** Stops reading and lets the microphone go. */
    fun release() = StandInMicrophone.close()

    object Factory {
        fun create(config: AudioConfig): AndroidAudioReader {
            StandInMicrophone.open()
            return AndroidAudioReader(config)
        }
    }
}
