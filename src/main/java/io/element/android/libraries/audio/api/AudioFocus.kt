package io.element.android.libraries.audio.api

/** The device's audio focus, asked for while the app plays or records sound. */
interface AudioFocus {
    /** Takes the focus for [requester]; [onFocusLost] runs when another app takes it away. */
    fun requestAudioFocus(requester: AudioFocusRequester, onFocusLost: () -> Unit)

    fun releaseAudioFocus()
}

/** What the focus is asked for. */
enum class AudioFocusRequester {
    MediaViewer,
    VoiceMessage,
    VoiceRecording,
    ElementCall,
}
