package io.element.android.libraries.voicerecorder.impl.audio

/** How the voice recorder hears: 16-bit mono samples at [sampleRate], read [readsPerSecond] times a second. */
data class AudioConfig(
    val sampleRate: Int,
    val readsPerSecond: Int,
) {
    /** The samples of one read. */
    val samplesPerRead: Int get() = sampleRate / readsPerSecond
}
