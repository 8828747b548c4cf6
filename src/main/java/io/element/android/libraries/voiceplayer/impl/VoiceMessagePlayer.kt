package io.element.android.libraries.voiceplayer.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory as MetroBinding
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.mediaplayer.api.MediaPlayer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The player of one voice message ([eventId]) of the room. All of them share the room's one [mediaPlayer]: the
 * message plays once [prepare] made its file the player's media, and its [state] is idle while another one is.
 */
class VoiceMessagePlayer(
    private val mediaPlayer: MediaPlayer,
    private val mediaRepo: DefaultVoiceMessageMediaRepo,
    val eventId: String,
    private val mimeType: String?,
) {
    data class State(
        val isReady: Boolean,
        val isPlaying: Boolean,
        val isEnded: Boolean,
        val currentPosition: Long,
        val duration: Long?,
    )

    val state: Flow<State> = mediaPlayer.state.map { it.toState() }.distinctUntilChanged()

    /** The shared player holds this message. */
    val isMyMedia: Boolean get() = mediaPlayer.state.value.mediaId == eventId

    /** Fetches the message's file (once) and makes it the player's media, unless it already is. */
    suspend fun prepare(): Result<Unit> = runCatching {
        if (isMyMedia) return@runCatching
        val file = mediaRepo.getMediaFile().getOrThrow()
        mediaPlayer.setMedia(file.path, eventId, mimeType ?: "audio/*")
    }

    fun play() {
        if (isMyMedia) mediaPlayer.play()
    }

    fun pause() {
        if (isMyMedia) mediaPlayer.pause()
    }

    fun seekTo(positionMs: Long) {
        if (isMyMedia) mediaPlayer.seekTo(positionMs)
    }

    private fun MediaPlayer.State.toState() = if (mediaId == eventId) {
        State(isReady, isPlaying, isEnded, currentPosition, duration)
    } else {
        State(isReady = false, isPlaying = false, isEnded = false, currentPosition = 0, duration = null)
    }

    /** Makes the players of the room's voice messages, over the room's media player and the repos of their files. */
    class Factory(
        private val mediaPlayer: MediaPlayer,
        private val mediaRepoFactory: DefaultVoiceMessageMediaRepo.Factory,
    ) {
        fun create(eventId: String, mediaSource: MediaSource, mimeType: String?, filename: String?) =
            VoiceMessagePlayer(mediaPlayer, mediaRepoFactory.create(mediaSource, mimeType, filename), eventId, mimeType)

        /** Metro's factory of this binding, as the room graph creates it. */
        class MetroFactory(
            private val mediaPlayer: Provider<out MediaPlayer>,
            private val mediaRepoFactory: Provider<out DefaultVoiceMessageMediaRepo.Factory>,
        ) : MetroBinding<Factory> {
            override fun invoke(): Factory = Factory(mediaPlayer.invoke(), mediaRepoFactory.invoke())
        }
    }
}
