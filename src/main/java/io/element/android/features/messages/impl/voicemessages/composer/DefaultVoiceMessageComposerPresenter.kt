package io.element.android.features.messages.impl.voicemessages.composer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerEvent
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerState
import io.element.android.features.messages.impl.messagecomposer.DefaultMessageComposerContext
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.mediaupload.impl.DefaultMediaSender
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderFactory
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.VoiceMessagePlayerEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import io.element.android.libraries.voicerecorder.api.VoiceRecorderState
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import timber.log.Timber

/** How long the hold-to-record hint stays up (the call screen's effect hides it after this). */
val HOLD_TO_RECORD_HINT_DURATION: Duration = 3.toDuration(DurationUnit.SECONDS)

/** The shortest held recording that is sent (the first commit's TeamChatVoiceRecordFlow holds it as a packed long). */
private val MIN_HELD_RECORDING: Duration = 1.toDuration(DurationUnit.SECONDS)

/**
 * The composer's voice messages: held, the record button records until it is released and the message is sent (a hold
 * shorter than a second, [MIN_HELD_RECORDING], is thrown away and the hint shown); tapped, it records
 * hands-free until stopped, and the recording waits to be sent or deleted, played by [player] meanwhile. Sent as an
 * answer while the composer replies.
 */
class DefaultVoiceMessageComposerPresenter(
    val appCoroutineScope: CoroutineScope,
    val voiceRecorder: DefaultVoiceRecorder,
    private val mediaSender: DefaultMediaSender,
    val messageComposerContext: DefaultMessageComposerContext,
    val player: VoiceMessageComposerPlayer,
) : Presenter<VoiceMessageComposerState> {
    @Composable
    override fun present(): VoiceMessageComposerState {
        val recorderState by voiceRecorder.state.collectAsState()
        val playerState by player.state.collectAsState()
        var isHolding by remember { mutableStateOf(false) }
        var isPaused by remember { mutableStateOf(false) }
        var isSending by remember { mutableStateOf(false) }
        var showHoldToRecordHint by remember { mutableStateOf(false) }
        val voiceMessageState = when (val state = recorderState) {
            VoiceRecorderState.Idle -> VoiceMessageState.Idle
            is VoiceRecorderState.Recording -> VoiceMessageState.Recording(state.elapsedTime, state.levels.toImmutableList(), isPaused)
            is VoiceRecorderState.Finished -> VoiceMessageState.Preview(isSending, playerState.playState == VoiceMessageComposerPlayer.PlayState.Playing)
        }

        fun send() {
            val finished = voiceRecorder.state.value as? VoiceRecorderState.Finished ?: return
            player.pause()
            isSending = true
            val replyTo = (messageComposerContext.composerMode as? MessageComposerMode.Reply)?.eventId
            appCoroutineScope.launch {
                mediaSender.sendVoiceMessage(finished.file, finished.mimeType, finished.waveform, finished.duration, replyTo)
                    .onSuccess { voiceRecorder.deleteRecording() }
                    .onFailure { Timber.e(it, "Failed to send the voice message") }
                isSending = false
            }
        }

        fun handleRecorderEvent(event: VoiceMessageRecorderEvent) {
            val idle = voiceRecorder.state.value == VoiceRecorderState.Idle
            when (event) {
                VoiceMessageRecorderEvent.Press, VoiceMessageRecorderEvent.Start -> if (idle) {
                    isHolding = event == VoiceMessageRecorderEvent.Press
                    isPaused = false
                    showHoldToRecordHint = false
                    appCoroutineScope.launch { voiceRecorder.startRecord() }
                }
                VoiceMessageRecorderEvent.Release -> if (isHolding) {
                    isHolding = false
                    appCoroutineScope.launch {
                        val held = (voiceRecorder.state.value as? VoiceRecorderState.Recording)?.elapsedTime ?: Duration.ZERO
                        val tooShort = held < MIN_HELD_RECORDING
                        voiceRecorder.stopRecord(cancelled = tooShort)
                        if (tooShort) showHoldToRecordHint = true else send()
                    }
                }
                VoiceMessageRecorderEvent.Lock -> isHolding = false
                VoiceMessageRecorderEvent.Pause -> {
                    voiceRecorder.pauseRecord()
                    isPaused = true
                }
                VoiceMessageRecorderEvent.Resume -> {
                    voiceRecorder.resumeRecord()
                    isPaused = false
                }
                VoiceMessageRecorderEvent.Stop -> {
                    isHolding = false
                    appCoroutineScope.launch { voiceRecorder.stopRecord() }
                }
                VoiceMessageRecorderEvent.Cancel -> {
                    isHolding = false
                    appCoroutineScope.launch { voiceRecorder.stopRecord(cancelled = true) }
                }
            }
        }

        fun handlePlayerEvent(event: VoiceMessagePlayerEvent) {
            val finished = voiceRecorder.state.value as? VoiceRecorderState.Finished ?: return
            when (event) {
                VoiceMessagePlayerEvent.Play -> appCoroutineScope.launch { player.play(finished.file.path, finished.mimeType) }
                VoiceMessagePlayerEvent.Pause -> player.pause()
                is VoiceMessagePlayerEvent.Seek -> player.seek(event.position)
            }
        }

        return VoiceMessageComposerState(voiceMessageState, showHoldToRecordHint) { event ->
            when (event) {
                is VoiceMessageComposerEvent.RecorderEvent -> handleRecorderEvent(event.recorderEvent)
                is VoiceMessageComposerEvent.PlayerEvent -> handlePlayerEvent(event.playerEvent)
                VoiceMessageComposerEvent.SendVoiceMessage -> send()
                VoiceMessageComposerEvent.DeleteVoiceMessage -> {
                    player.pause()
                    appCoroutineScope.launch { voiceRecorder.deleteRecording() }
                }
                VoiceMessageComposerEvent.DismissHoldToRecordHint -> showHoldToRecordHint = false
            }
        }
    }

    /** Metro's assisted factory: one voice message composer for each messages screen, sending into its [Timeline.Mode]. */
    fun interface Factory {
        fun create(timelineMode: Timeline.Mode): DefaultVoiceMessageComposerPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(timelineMode: Timeline.Mode): DefaultVoiceMessageComposerPresenter = delegateFactory.newInstance(timelineMode)
        }
    }

    /**
     * Metro's factory with the room graph's values. The composer records, sends through the room's media sender for
     * its timeline, plays the recording with the player and tells the composer's context; the analytics, the audio
     * focus and the microphone permission's presenter factory are handed over for parts this tree's composer doesn't hold.
     */
    class MetroFactory(
        private val appCoroutineScope: Provider<out CoroutineScope>,
        private val voiceRecorder: Provider<out DefaultVoiceRecorder>,
        @Suppress("unused") private val analyticsService: Provider<*>,
        @Suppress("unused") private val audioFocus: Provider<*>,
        private val mediaSenderFactory: Provider<out DefaultMediaSenderFactory>,
        private val player: Provider<*>,
        private val messageComposerContext: Provider<out DefaultMessageComposerContext>,
        @Suppress("unused") private val permissionsPresenterFactory: Provider<*>,
    ) {
        fun newInstance(timelineMode: Timeline.Mode): DefaultVoiceMessageComposerPresenter = DefaultVoiceMessageComposerPresenter(
            appCoroutineScope.invoke(), voiceRecorder.invoke(), mediaSenderFactory.invoke().create(timelineMode), messageComposerContext.invoke(),
            player.invoke() as VoiceMessageComposerPlayer,
        )
    }
}
