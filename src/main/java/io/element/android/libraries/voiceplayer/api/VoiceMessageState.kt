package io.element.android.libraries.voiceplayer.api

/** What a voice message's player shows: its button, how far it played (0 to 1) and the time to tell. */
data class VoiceMessageState(
    val button: Button,
    val progress: Float,
    /** The played time while it plays or is paused midway, else the message's length; in milliseconds. */
    val time: Long,
    val eventSink: (VoiceMessageEvents) -> Unit,
) {
    enum class Button {
        Play,
        Pause,
        /** The file is being fetched. */
        Downloading,
        /** The file could not be fetched: a tap tries again. */
        Retry,
        /** It can't be played (no file). */
        Disabled,
    }
}

sealed interface VoiceMessageEvents {
    data object PlayPause : VoiceMessageEvents

    /** Goes to [percentage] (0 to 1) of the message. */
    data class Seek(val percentage: Float) : VoiceMessageEvents
}
