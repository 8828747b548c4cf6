package io.element.android.libraries.mediaplayer.impl

/** The device's player under [DefaultMediaPlayer]: it plays one local file, and is asked how far it is. */
interface SimplePlayer {
    fun setMedia(path: String, startPositionMs: Long)

    fun play()

    fun pause()

    fun seekTo(positionMs: Long)

    val isPlaying: Boolean

    val isEnded: Boolean

    val currentPosition: Long

    /** The file's length, null when unknown. */
    val duration: Long?

    fun release()
}
