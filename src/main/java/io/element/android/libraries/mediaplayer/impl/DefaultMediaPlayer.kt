/*
 * Wraps a SimplePlayer so callers see playback only through one StateFlow. setMedia loads a file
 * and waits for a ready state carrying its id. play starts the device player and a job that polls
 * it into the state. pause, seekTo and close stop it, move it or drop it, then refresh the state.
 * The audio focus is taken in play and given back by pause, close, or the polling job when the
 * media ends. The state is polled, not pushed, so while playing it can trail the device by up to
 * one interval.
 */
package io.element.android.libraries.mediaplayer.impl

import android.net.Uri
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.audio.api.AudioFocus
import io.element.android.libraries.audio.api.AudioFocusRequester
import io.element.android.libraries.mediaplayer.api.MediaPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The room's media player over the device's [player]: it holds the audio focus while it plays (and pauses when
 * another app takes it), and its [state] follows the playback, its position told every [POSITION_UPDATE_MS] on
 * [coroutineScope] until the media ends.
 */
class DefaultMediaPlayer(
    val player: SimplePlayer,
    private val coroutineScope: CoroutineScope,
    private val audioFocus: AudioFocus,
) : MediaPlayer {
    /**
     * close puts the state back to this same not-ready value, so play does nothing again until
     * setMedia runs.
     */
    private val mutableState = MutableStateFlow(MediaPlayer.State(false, false, false, null, 0, null))
    override val state: StateFlow<MediaPlayer.State> = mutableState.asStateFlow()

    /**
     * play cancels any earlier job before launching a new one, and pause sets this back to null.
     */
    private var progress: Job? = null

    override suspend fun setMedia(uri: String, mediaId: String, mimeType: String, startPositionMs: Long): MediaPlayer.State {
        // Pausing first stops the old media's polling and gives back the focus before the device
        // player switches files.
        pause()
        val path = if (uri.startsWith("file:")) Uri.parse(uri).path ?: uri else uri
        player.setMedia(path, startPositionMs)
        mutableState.value = MediaPlayer.State(true, false, false, mediaId, player.currentPosition, player.duration)
        // The state was just set with this mediaId and isReady true, so first returns at once
        // unless another call changed the state in between.
        return state.first { it.mediaId == mediaId && it.isReady }
    }

    override fun play() {
        if (!mutableState.value.isReady) return
        // An ended media restarts from 0 instead of playing nothing.
        if (player.isEnded) player.seekTo(0)
        // Losing the focus to another app calls pause, which also cancels the polling.
        audioFocus.requestAudioFocus(AudioFocusRequester.VoiceMessage) { pause() }
        player.play()
        update()
        progress?.cancel()
        progress = coroutineScope.launch {
            while (isActive && player.isPlaying) {
                delay(POSITION_UPDATE_MS)
                update()
            }
            // The loop stops once the device stops playing, so this last update records the final
            // position and isEnded.
            update()
            // Only a natural end gives back the focus here; pause gives it back itself.
            if (player.isEnded) audioFocus.releaseAudioFocus()
        }
    }

    override fun pause() {
        progress?.cancel()
        progress = null
        player.pause()
        audioFocus.releaseAudioFocus()
        update()
    }

    override fun seekTo(positionMs: Long) {
        player.seekTo(positionMs)
        update()
    }

    override fun close() {
        pause()
        player.release()
        mutableState.value = MediaPlayer.State(false, false, false, null, 0, null)
    }

    /**
     * isReady and mediaId are kept from the current state; only the device's live fields are
     * copied in.
     */
    private fun update() {
        mutableState.value = mutableState.value.copy(
            isPlaying = player.isPlaying,
            isEnded = player.isEnded,
            currentPosition = player.currentPosition,
            duration = player.duration,
        )
    }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val player: Provider<out SimplePlayer>,
        private val coroutineScope: Provider<CoroutineScope>,
        private val audioFocus: Provider<out AudioFocus>,
    ) : Factory<DefaultMediaPlayer> {
        override fun invoke(): DefaultMediaPlayer = newInstance(player.invoke(), coroutineScope.invoke(), audioFocus.invoke())

        companion object {
            fun create(player: Provider<out SimplePlayer>, coroutineScope: Provider<CoroutineScope>, audioFocus: Provider<out AudioFocus>) =
                MetroFactory(player, coroutineScope, audioFocus)

            fun newInstance(player: SimplePlayer, coroutineScope: CoroutineScope, audioFocus: AudioFocus) =
                DefaultMediaPlayer(player, coroutineScope, audioFocus)
        }
    }

    private companion object {
        const val POSITION_UPDATE_MS = 100L
    }
}
