package io.element.android.libraries.voiceplayer.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.mediaplayer.api.MediaPlayer
import io.element.android.libraries.voicerecorder.api.VoiceRecorderState
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.libraries.voiceplayer.api.VoiceMessageAutoPlayItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Plays a room's voice messages one after the other: once the one playing ends, the next of the timeline that
 * someone else sent and the user has not played yet starts on its own, and so on. A pause holds it; it stops when
 * another message is made the player's, and when a voice message is being recorded as one ends.
 */
class DefaultVoiceMessageAutoPlay(
    val mediaPlayer: MediaPlayer,
    private val registry: VoiceMessagePlayerRegistry,
    private val playedVoiceMessagesStore: PreferencesPlayedVoiceMessagesStore,
    private val voiceRecorder: DefaultVoiceRecorder,
    private val coroutineScope: CoroutineScope,
) {
    private var job: Job? = null

    /** [item] started playing; [following] are the voice messages after it, in the timeline's order. */
    fun onPlaybackStarted(item: VoiceMessageAutoPlayItem, following: List<VoiceMessageAutoPlayItem>) {
        job?.cancel()
        job = coroutineScope.launch {
            var current = item
            var rest = following
            while (true) {
                // Waits while the current message is the player's and has not ended.
                val state = mediaPlayer.state.first { !(it.mediaId == current.eventId && !it.isEnded) }
                if (state.mediaId != current.eventId || voiceRecorder.state.value != VoiceRecorderState.Idle) return@launch
                val nextIndex = rest.indexOfFirst { !it.isMine && !playedVoiceMessagesStore.hasBeenPlayed(it.eventId).first() }
                if (nextIndex < 0) return@launch
                val next = rest[nextIndex]
                val player = registry.get(next.eventId, next.mediaSource, next.mimeType, next.filename)
                if (player.prepare().isFailure) return@launch
                player.play()
                playedVoiceMessagesStore.markAsPlayed(next.eventId)
                current = next
                rest = rest.drop(nextIndex + 1)
            }
        }
    }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val mediaPlayer: Provider<out MediaPlayer>,
        private val registry: Provider<VoiceMessagePlayerRegistry>,
        private val playedVoiceMessagesStore: Provider<PreferencesPlayedVoiceMessagesStore>,
        private val voiceRecorder: Provider<DefaultVoiceRecorder>,
        private val coroutineScope: Provider<CoroutineScope>,
    ) : Factory<DefaultVoiceMessageAutoPlay> {
        override fun invoke() = DefaultVoiceMessageAutoPlay(
            mediaPlayer.invoke(),
            registry.invoke(),
            playedVoiceMessagesStore.invoke(),
            voiceRecorder.invoke(),
            coroutineScope.invoke(),
        )
    }
}
