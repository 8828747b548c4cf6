/*
 * Each presenter made here turns the state flow of one message's shared VoiceMessagePlayer into a
 * VoiceMessageState. Two flags, fetching and failed, sit in the presenter's composition and pick
 * the button while the file is being fetched or after a fetch failed. PlayPause runs in a fixed
 * order on the injected scope: prepare, then play, then markAsPlayed. Seek turns a fraction into
 * milliseconds of the known duration.
 */
package io.element.android.libraries.voiceplayer.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.voiceplayer.api.VoiceMessageEvents
import io.element.android.libraries.voiceplayer.api.VoiceMessageState
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Makes the presenter of a voice message's player, for the timeline and the gallery alike: play fetches the file
 * first (once; a failure offers to try again) and marks the message as played in [playedVoiceMessagesStore];
 * the player comes from the room's [registry], so one message has one player wherever it shows.
 */
class DefaultVoiceMessagePresenterFactory(
    private val analyticsService: AnalyticsService,
    private val coroutineScope: CoroutineScope,
    private val registry: VoiceMessagePlayerRegistry,
    private val playedVoiceMessagesStore: PreferencesPlayedVoiceMessagesStore,
) {
    /**
     * The player is looked up once, when the presenter is built. The durationMs argument stands in
     * for the length until the player reports one of its own.
     */
    fun createVoiceMessagePresenter(
        eventId: String,
        mediaSource: MediaSource,
        mimeType: String?,
        filename: String?,
        durationMs: Long?,
    ): Presenter<VoiceMessageState> = object : Presenter<VoiceMessageState> {
        // The registry keys players by eventId, so only the first call for a message uses its
        // media source, mime type and filename.
        private val player = registry.get(eventId, mediaSource, mimeType, filename)

        @Composable
        override fun present(): VoiceMessageState = presentPlayer(player, durationMs)
    }

    @Composable
    private fun presentPlayer(player: VoiceMessagePlayer, durationMs: Long?): VoiceMessageState {
        // The initial value matches the idle state that VoiceMessagePlayer reports while another
        // message holds the shared media player.
        val playerState by player.state.collectAsState(VoiceMessagePlayer.State(false, false, false, 0, null))
        // The fetching and failed flags belong to this composition, not to the player, so another
        // presenter showing the same message does not see them.
        var fetching by remember { mutableStateOf(false) }
        var failed by remember { mutableStateOf(false) }
        // Example: the player holds another message and reports a null duration, and durationMs is
        // 12000, so duration is 12000.
        val duration = playerState.duration ?: durationMs
        val playing = playerState.isPlaying
        // Example: at position 3000 with a duration of 12000, progress is 0.25. Time shows the
        // position while the message plays or is paused midway. Otherwise it shows the whole
        // duration, or 0 when the duration is unknown.
        return VoiceMessageState(
            button = when {
                fetching -> VoiceMessageState.Button.Downloading
                failed -> VoiceMessageState.Button.Retry
                playing -> VoiceMessageState.Button.Pause
                else -> VoiceMessageState.Button.Play
            },
            progress = if (duration != null && duration > 0 && playerState.isReady && !playerState.isEnded) {
                (playerState.currentPosition.toFloat() / duration).coerceIn(0f, 1f)
            } else {
                0f
            },
            time = if (playerState.isReady && !playerState.isEnded && (playing || playerState.currentPosition > 0)) playerState.currentPosition else duration ?: 0,
        ) { event ->
            when (event) {
                // While the message plays, a tap pauses it. Otherwise a tap starts a fetch, unless
                // one is already running, so repeated taps during a download launch nothing more.
                VoiceMessageEvents.PlayPause -> if (playing) {
                    player.pause()
                } else if (!fetching) {
                    // Both flags are set before the launch, so the button turns to Downloading at
                    // once, even from Retry.
                    fetching = true
                    failed = false
                    // The work runs on the injected scope rather than the composition's, so the
                    // fetch carries on if the row leaves the screen.
                    coroutineScope.launch {
                        // prepare skips the fetch when the shared player already holds this
                        // message, so resuming after a pause goes straight to play.
                        player.prepare()
                            .onSuccess {
                                player.play()
                                fetching = false
                                // The message is marked as played only after playback started.
                                // This call suspends on the preferences store, so it comes last.
                                playedVoiceMessagesStore.markAsPlayed(player.eventId)
                            }
                            .onFailure {
                                // The failure is logged and the button shows Retry; the next tap
                                // runs the same path again.
                                Timber.w(it, "Could not play the voice message ${player.eventId}")
                                fetching = false
                                failed = true
                            }
                    }
                }
                is VoiceMessageEvents.Seek -> duration?.let { player.seekTo((event.percentage.coerceIn(0f, 1f) * it).toLong()) }
            }
        }
    }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val analyticsService: Provider<out AnalyticsService>,
        private val coroutineScope: Provider<CoroutineScope>,
        private val registry: Provider<VoiceMessagePlayerRegistry>,
        private val playedVoiceMessagesStore: Provider<PreferencesPlayedVoiceMessagesStore>,
    ) : Factory<DefaultVoiceMessagePresenterFactory> {
        /**
         * Each invoke reads every provider and builds a new presenter factory.
         */
        override fun invoke() = DefaultVoiceMessagePresenterFactory(
            analyticsService.invoke(),
            coroutineScope.invoke(),
            registry.invoke(),
            playedVoiceMessagesStore.invoke(),
        )
    }
}
