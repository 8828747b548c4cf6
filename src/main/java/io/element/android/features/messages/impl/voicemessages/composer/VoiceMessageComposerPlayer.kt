package io.element.android.features.messages.impl.voicemessages.composer

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Plays the composer's recorded voice message before it is sent, on the session's [mediaPlayer]: its [state] tells how
 * far the recording played, [PlayState.Stopped] while the player holds another media or none.
 */
class VoiceMessageComposerPlayer(
    private val mediaPlayer: DefaultMediaPlayer,
    sessionCoroutineScope: CoroutineScope,
) {
    enum class PlayState { Stopped, Playing, Paused }

    /** Where the recording's playback is: [currentPosition] in milliseconds from its start. */
    data class State(val playState: PlayState, val currentPosition: Long)

    private var mediaPath: String? = null

    val state: StateFlow<State> = mediaPlayer.state
        .map { player ->
            when {
                player.mediaId == null || player.mediaId != mediaPath -> State(PlayState.Stopped, 0)
                player.isPlaying -> State(PlayState.Playing, player.currentPosition)
                player.isEnded -> State(PlayState.Stopped, 0)
                else -> State(PlayState.Paused, player.currentPosition)
            }
        }
        .stateIn(sessionCoroutineScope, SharingStarted.Eagerly, State(PlayState.Stopped, 0))

    /** Plays the recording at [path] ([mimeType]) from where it paused, or from its start. */
    suspend fun play(path: String, mimeType: String) {
        if (mediaPlayer.state.value.mediaId != path) {
            mediaPath = path
            mediaPlayer.setMedia(path, path, mimeType)
        }
        mediaPlayer.play()
    }

    /** Pauses the recording if it is playing. */
    fun pause() {
        if (mediaPath != null && mediaPlayer.state.value.mediaId == mediaPath) mediaPlayer.pause()
    }

    /** Moves the recording's playback to [position], a fraction of its length from 0 to 1. */
    fun seek(position: Float) {
        val duration = mediaPlayer.state.value.duration ?: return
        if (mediaPath != null && mediaPlayer.state.value.mediaId == mediaPath) mediaPlayer.seekTo((duration * position).toLong())
    }

    /** Metro's factory with the room graph's values: the session's media player and scope. */
    class MetroFactory(
        private val mediaPlayer: Provider<out DefaultMediaPlayer>,
        private val sessionCoroutineScope: Provider<out CoroutineScope>,
    ) : Factory<VoiceMessageComposerPlayer> {
        override fun invoke(): VoiceMessageComposerPlayer = newInstance(mediaPlayer.invoke(), sessionCoroutineScope.invoke())

        companion object {
            fun create(mediaPlayer: Provider<out DefaultMediaPlayer>, sessionCoroutineScope: Provider<out CoroutineScope>) =
                MetroFactory(mediaPlayer, sessionCoroutineScope)

            fun newInstance(mediaPlayer: DefaultMediaPlayer, sessionCoroutineScope: CoroutineScope) =
                VoiceMessageComposerPlayer(mediaPlayer, sessionCoroutineScope)
        }
    }
}
