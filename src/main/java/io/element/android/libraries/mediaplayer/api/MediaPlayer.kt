package io.element.android.libraries.mediaplayer.api

import kotlinx.coroutines.flow.StateFlow

/** Plays one media file at a time (a voice message, a sound of the media viewer) and tells how far it is. */
interface MediaPlayer : AutoCloseable {
    val state: StateFlow<State>

    /** Makes the file at [uri] (a local file) the player's media, known as [mediaId], from [startPositionMs]. */
    suspend fun setMedia(uri: String, mediaId: String, mimeType: String, startPositionMs: Long = 0): State

    fun play()

    fun pause()

    fun seekTo(positionMs: Long)

    data class State(
        /** A media is set and can play. */
        val isReady: Boolean,
        val isPlaying: Boolean,
        /** The media played to its end. */
        val isEnded: Boolean,
        /** The id of the media set, null before one is. */
        val mediaId: String?,
        val currentPosition: Long,
        /** The media's length, null while unknown. */
        val duration: Long?,
    )
}
