package io.element.android.libraries.textcomposer.model

/** What the composer's voice message preview tells its player. */
sealed interface VoiceMessagePlayerEvent {
    data object Play : VoiceMessagePlayerEvent
    data object Pause : VoiceMessagePlayerEvent

    /** Moves playback to [position], a fraction of the message from 0 to 1. */
    data class Seek(val position: Float) : VoiceMessagePlayerEvent
}
