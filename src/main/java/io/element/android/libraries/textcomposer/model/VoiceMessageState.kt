package io.element.android.libraries.textcomposer.model

import kotlinx.collections.immutable.ImmutableList
import kotlin.time.Duration

/** The voice message the composer holds: none, one being recorded, or a recorded one to listen to before sending. */
sealed interface VoiceMessageState {
    data object Idle : VoiceMessageState

    /** Recorded and waiting to be sent; [isSending] once sending started, [isPlaying] while the recording plays. */
    data class Preview(val isSending: Boolean, val isPlaying: Boolean = false) : VoiceMessageState

    /** Being recorded for [duration], [levels] the input levels so far. */
    data class Recording(
        val duration: Duration,
        val levels: ImmutableList<Float>,
        val isPaused: Boolean,
    ) : VoiceMessageState
}
