package io.element.android.features.messages.impl.voicemessages.composer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import dev.zacsweers.metro.Provider
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerEvent
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerState
import io.element.android.features.messages.impl.messagecomposer.DefaultMessageComposerContext
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.EventId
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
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
    /** The recorder event to play once the microphone is allowed (the first commit's handler queues a Start). */
    var pendingRecorderEvent: VoiceMessageRecorderEvent? = null

    /** Whether the record button is held, records hands-free, or neither. */
    var recordMode: TeamChatVoiceRecordFlow.Mode = TeamChatVoiceRecordFlow.Mode.None
        private set

    /** The recording's start, which a send or a cancel during a hold waits for. */
    var recordingJob: Job? = null
    private val isSending = mutableStateOf(false)
    private val showHoldToRecordHint = mutableStateOf(false)

    @Composable
    override fun present(): VoiceMessageComposerState {
        val recorderState by voiceRecorder.state.collectAsState()
        val playerState by player.state.collectAsState()
        val recordModeState = remember { mutableStateOf(recordMode) }
        val recordingSent = remember { mutableStateOf(false) }
        val voiceMessageState = when (val state = recorderState) {
            VoiceRecorderState.Idle -> VoiceMessageState.Idle
            is VoiceRecorderState.Recording -> VoiceMessageState.Recording(state.elapsedTime, state.levels.toImmutableList(), state.isPaused)
            is VoiceRecorderState.Finished ->
                VoiceMessageState.Preview(isSending.value, playerState.playState == VoiceMessageComposerPlayer.PlayState.Playing)
        }

        fun replyEventId() = (messageComposerContext.composerMode as? MessageComposerMode.Reply)?.eventId

        fun handleRecorderEvent(event: VoiceMessageRecorderEvent) {
            val idle = voiceRecorder.state.value == VoiceRecorderState.Idle
            when (event) {
                VoiceMessageRecorderEvent.Press, VoiceMessageRecorderEvent.Start -> if (idle) {
                    val held = event == VoiceMessageRecorderEvent.Press
                    setRecordMode(recordModeState, if (held) TeamChatVoiceRecordFlow.Mode.Holding else TeamChatVoiceRecordFlow.Mode.HandsFree)
                    recordingJob = appCoroutineScope.launch { startRecording() }
                }
                VoiceMessageRecorderEvent.Release -> if (recordMode == TeamChatVoiceRecordFlow.Mode.Holding) {
                    setRecordMode(recordModeState, TeamChatVoiceRecordFlow.Mode.None)
                    val job = recordingJob
                    appCoroutineScope.launch { stopAndSend(job, Ref.ObjectRef<Any?>(), replyEventId(), recordingSent) }
                }
                VoiceMessageRecorderEvent.Lock -> if (recordMode == TeamChatVoiceRecordFlow.Mode.Holding) {
                    setRecordMode(recordModeState, TeamChatVoiceRecordFlow.Mode.HandsFree)
                }
                VoiceMessageRecorderEvent.Pause -> pauseRecording()
                VoiceMessageRecorderEvent.Resume -> resumeRecording()
                VoiceMessageRecorderEvent.Stop -> {
                    setRecordMode(recordModeState, TeamChatVoiceRecordFlow.Mode.None)
                    appCoroutineScope.launch { finishRecording() }
                }
                VoiceMessageRecorderEvent.Cancel -> {
                    setRecordMode(recordModeState, TeamChatVoiceRecordFlow.Mode.None)
                    appCoroutineScope.launch { cancelRecording() }
                }
            }
        }

        return VoiceMessageComposerState(voiceMessageState, showHoldToRecordHint.value) { event ->
            when (event) {
                is VoiceMessageComposerEvent.RecorderEvent -> handleRecorderEvent(event.recorderEvent)
                is VoiceMessageComposerEvent.PlayerEvent -> appCoroutineScope.launch { handlePlayerEvent(event.playerEvent) }
                VoiceMessageComposerEvent.SendVoiceMessage -> appCoroutineScope.launch { send(replyEventId()) }
                VoiceMessageComposerEvent.DeleteVoiceMessage -> {
                    player.pause()
                    appCoroutineScope.launch { deleteRecording() }
                }
                VoiceMessageComposerEvent.DismissHoldToRecordHint -> dismissHoldToRecordHint()
                is VoiceMessageComposerEvent.LifecycleEvent -> when (event.event) {
                    Lifecycle.Event.ON_PAUSE -> {
                        setRecordMode(recordModeState, TeamChatVoiceRecordFlow.Mode.None)
                        appCoroutineScope.launch { finishRecording() }
                        player.pause()
                    }
                    Lifecycle.Event.ON_DESTROY -> {
                        setRecordMode(recordModeState, TeamChatVoiceRecordFlow.Mode.None)
                        appCoroutineScope.launch { cancelRecording() }
                    }
                    else -> Unit
                }
                // This composer asks for no microphone permission, shows no send failure dialog and sends no view-once
                // voice messages: the first commit's handler (SpacePresentEventHandler) serves those with its states.
                VoiceMessageComposerEvent.DismissPermissionsRationale, VoiceMessageComposerEvent.AcceptPermissionRationale,
                VoiceMessageComposerEvent.DismissSendFailureDialog, VoiceMessageComposerEvent.ToggleViewOnce -> Unit
            }
        }
    }

    fun setRecordMode(recordModeState: MutableState<TeamChatVoiceRecordFlow.Mode>, mode: TeamChatVoiceRecordFlow.Mode) {
        recordMode = mode
        recordModeState.value = mode
    }

    fun dismissHoldToRecordHint() {
        showHoldToRecordHint.value = false
    }

    suspend fun startRecording() {
        showHoldToRecordHint.value = false
        voiceRecorder.startRecord()
    }

    /** Stops the recording, which then waits to be sent or deleted. */
    suspend fun finishRecording() = voiceRecorder.stopRecord()

    suspend fun cancelRecording() = voiceRecorder.stopRecord(cancelled = true)

    /** Cancels the recording once its start [job] is done. */
    suspend fun cancelRecordingAfter(job: Job?) {
        job?.join()
        cancelRecording()
    }

    fun pauseRecording() = voiceRecorder.pauseRecord()

    fun resumeRecording() = voiceRecorder.resumeRecord()

    /**
     * Ends a hold: once the recording's start [job] is done it stops and is sent, answering [replyEventId]; a hold
     * shorter than [MIN_HELD_RECORDING] is thrown away and the hint shown. [recordingSent] tells it went out.
     */
    suspend fun stopAndSend(job: Job?, @Suppress("UNUSED_PARAMETER") composition: Ref.ObjectRef<*>, replyEventId: EventId?, recordingSent: MutableState<Boolean>) {
        job?.join()
        val held = (voiceRecorder.state.value as? VoiceRecorderState.Recording)?.elapsedTime ?: Duration.ZERO
        val tooShort = held < MIN_HELD_RECORDING
        voiceRecorder.stopRecord(cancelled = tooShort)
        if (tooShort) {
            showHoldToRecordHint.value = true
        } else {
            recordingSent.value = send(replyEventId)
        }
    }

    suspend fun handlePlayerEvent(event: VoiceMessagePlayerEvent) {
        val finished = voiceRecorder.state.value as? VoiceRecorderState.Finished ?: return
        when (event) {
            VoiceMessagePlayerEvent.Play -> player.play(finished.file.path, finished.mimeType)
            VoiceMessagePlayerEvent.Pause -> player.pause()
            is VoiceMessagePlayerEvent.Seek -> player.seek(event.position)
        }
    }

    /**
     * Sends the recorded message (the first commit's handler's form); [showSendFailureDialog] is set when it failed.
     * The cancel signal, the permission to send and the view-once choice are the handler's states, which this
     * composer's sender does not read.
     */
    suspend fun sendVoiceMessage(
        replyEventId: EventId?,
        @Suppress("UNUSED_PARAMETER") signalVoiceMessageCanceled: State<*>,
        @Suppress("UNUSED_PARAMETER") canSendVoiceMessages: MutableState<*>,
        @Suppress("UNUSED_PARAMETER") isViewOnce: MutableState<Boolean>,
        showSendFailureDialog: MutableState<Boolean>,
    ) {
        showSendFailureDialog.value = !send(replyEventId)
    }

    /** Sends the finished recording as an answer to [replyEventId], if any, then deletes it; tells whether it went out. */
    private suspend fun send(replyEventId: EventId?): Boolean {
        val finished = voiceRecorder.state.value as? VoiceRecorderState.Finished ?: return false
        player.pause()
        isSending.value = true
        val result = mediaSender.sendVoiceMessage(finished.file, finished.mimeType, finished.waveform, finished.duration, replyEventId)
            .onSuccess { voiceRecorder.deleteRecording() }
            .onFailure { Timber.e(it, "Failed to send the voice message") }
        isSending.value = false
        return result.isSuccess
    }

    suspend fun deleteRecording() = voiceRecorder.deleteRecording()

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
