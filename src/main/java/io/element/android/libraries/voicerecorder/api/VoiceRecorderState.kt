package io.element.android.libraries.voicerecorder.api

import java.io.File
import kotlin.time.Duration

/** What the voice message recorder is doing. */
sealed interface VoiceRecorderState {
    /** Nothing recorded, or the last recording was sent or deleted. */
    data object Idle : VoiceRecorderState

    /** Recording for [elapsedTime]; [levels] are the loudness (0 to 1) of each piece heard so far; [isPaused] while it hears nothing. */
    data class Recording(val elapsedTime: Duration, val levels: List<Float>, val isPaused: Boolean = false) : VoiceRecorderState

    /** A recording ready to be sent: the [file] of type [mimeType], its [waveform] and [duration]. */
    data class Finished(val file: File, val mimeType: String, val waveform: List<Float>, val duration: Duration) : VoiceRecorderState
}
