package io.element.android.features.messages.impl.voicemessages.composer

import android.Manifest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import dev.zacsweers.metro.Provider
import io.element.android.features.call.impl.ui.CallScreenViewEffect
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerEvent
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerState
import io.element.android.features.messages.impl.messagecomposer.DefaultMessageComposerContext
import io.element.android.features.space.impl.root.SpacePresentEventHandler
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.mediaupload.impl.DefaultMediaSender
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderFactory
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.teamchat.TeamChatDurations
import io.element.android.libraries.textcomposer.model.VoiceMessagePlayerEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import io.element.android.libraries.voicerecorder.api.VoiceRecorderState
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import timber.log.Timber

/** How long the hold-to-record hint stays up (the first commit's CallScreenViewEffect case 4, which [DefaultVoiceMessageComposerPresenter.present] starts, hides it after this). */
val HOLD_TO_RECORD_HINT_DURATION: Duration = 3.toDuration(DurationUnit.SECONDS)

/**
 * The composer's voice messages: held, the record button records until it is released and the message is sent (a hold
 * shorter than a second, [TeamChatVoiceRecordFlow.MIN_HELD_RECORDING], a tap among them, is thrown away and the hint shown);
 * slid up while held, it records hands-free until stopped, and the recording waits to be sent or deleted, played by [player] meanwhile. Sent as an
 * answer while the composer replies. Its events go through the first commit's [SpacePresentEventHandler] (the voice
 * variant's state machine), which first asks for the microphone through [permissionsPresenter].
 */
class DefaultVoiceMessageComposerPresenter(
    val appCoroutineScope: CoroutineScope,
    val voiceRecorder: DefaultVoiceRecorder,
    private val mediaSender: DefaultMediaSender,
    val messageComposerContext: DefaultMessageComposerContext,
    val player: VoiceMessageComposerPlayer,
    private val permissionsPresenter: Presenter<PermissionsState>,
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
        val permissionState = rememberUpdatedState(permissionsPresenter.present())
        val scope = rememberCoroutineScope()
        val recordModeState = remember { mutableStateOf(recordMode) }
        val recordingSent = remember { mutableStateOf(false) }
        val composition = remember { Ref.ObjectRef<Any?>() }
        val voiceMessageCanceled = remember { mutableStateOf(false) }
        val canSendVoiceMessages = remember { mutableStateOf(true) }
        val isViewOnce = remember { mutableStateOf(false) }
        val showSendFailureDialog = remember { mutableStateOf(false) }
        val voiceMessageState = when (val state = recorderState) {
            VoiceRecorderState.Idle -> VoiceMessageState.Idle
            is VoiceRecorderState.Recording -> VoiceMessageState.Recording(state.elapsedTime, state.levels.toImmutableList(), state.isPaused)
            is VoiceRecorderState.Finished ->
                VoiceMessageState.Preview(isSending.value, playerState.playState == VoiceMessageComposerPlayer.PlayState.Playing)
        }
        val eventSink = SpacePresentEventHandler.forVoiceMessageComposer(
            this, scope, permissionState, recordModeState, recordingSent, composition, voiceMessageCanceled, canSendVoiceMessages,
            isViewOnce, showSendFailureDialog,
        )
        // A recording asked for before the microphone was allowed starts once it is.
        LaunchedEffect(permissionState.value.permissionGranted) {
            val pending = pendingRecorderEvent
            if (permissionState.value.permissionGranted && pending != null) eventSink(VoiceMessageComposerEvent.RecorderEvent(pending))
        }
        // The hint shown after a too-short hold hides by itself after HOLD_TO_RECORD_HINT_DURATION.
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(showHoldToRecordHint.value) { CallScreenViewEffect(4, showHoldToRecordHint as MutableState<Any?>).invoke(this) }
        return VoiceMessageComposerState(voiceMessageState, showHoldToRecordHint.value, eventSink, showSendFailureDialog.value)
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
     * shorter than [TeamChatVoiceRecordFlow.MIN_HELD_RECORDING] is thrown away and the hint shown. [recordingSent] tells it went out.
     */
    suspend fun stopAndSend(job: Job?, @Suppress("UNUSED_PARAMETER") composition: Ref.ObjectRef<*>, replyEventId: EventId?, recordingSent: MutableState<Boolean>) {
        job?.join()
        val held = (voiceRecorder.state.value as? VoiceRecorderState.Recording)?.elapsedTime ?: Duration.ZERO
        val tooShort = held < TeamChatDurations.fromLowered(TeamChatVoiceRecordFlow.MIN_HELD_RECORDING)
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
     * Sends the recorded message (the first commit's handler's form), to be heard once when [isViewOnce], which a
     * sent message turns off again; [showSendFailureDialog] is set when it failed (the choice is kept for the retry).
     * The cancel signal and the permission to send are the handler's states, which this composer's sender does not read.
     */
    suspend fun sendVoiceMessage(
        replyEventId: EventId?,
        @Suppress("UNUSED_PARAMETER") signalVoiceMessageCanceled: State<*>,
        @Suppress("UNUSED_PARAMETER") canSendVoiceMessages: MutableState<*>,
        isViewOnce: MutableState<Boolean>,
        showSendFailureDialog: MutableState<Boolean>,
    ) {
        showSendFailureDialog.value = !send(replyEventId, isViewOnce.value)
        if (!showSendFailureDialog.value) isViewOnce.value = false
    }

    /**
     * Sends the finished recording as an answer to [replyEventId], if any, then deletes it; tells whether it went out.
     * A [viewOnce] recording's file name starts with "once_", which marks view-once media.
     */
    private suspend fun send(replyEventId: EventId?, viewOnce: Boolean = false): Boolean {
        val finished = voiceRecorder.state.value as? VoiceRecorderState.Finished ?: return false
        player.pause()
        isSending.value = true
        val filename = if (viewOnce) "once_" + finished.file.name else finished.file.name
        val result = mediaSender.sendVoiceMessage(finished.file, finished.mimeType, finished.waveform, finished.duration, replyEventId, filename)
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
     * focus are handed over for parts this tree's composer doesn't hold; the microphone's permission is asked through
     * the permissions presenter factory.
     */
    class MetroFactory(
        private val appCoroutineScope: Provider<out CoroutineScope>,
        private val voiceRecorder: Provider<out DefaultVoiceRecorder>,
        @Suppress("unused") private val analyticsService: Provider<*>,
        @Suppress("unused") private val audioFocus: Provider<*>,
        private val mediaSenderFactory: Provider<out DefaultMediaSenderFactory>,
        private val player: Provider<*>,
        private val messageComposerContext: Provider<out DefaultMessageComposerContext>,
        private val permissionsPresenterFactory: Provider<*>,
    ) {
        fun newInstance(timelineMode: Timeline.Mode): DefaultVoiceMessageComposerPresenter = DefaultVoiceMessageComposerPresenter(
            appCoroutineScope.invoke(), voiceRecorder.invoke(), mediaSenderFactory.invoke().create(timelineMode), messageComposerContext.invoke(),
            player.invoke() as VoiceMessageComposerPlayer,
            (permissionsPresenterFactory.invoke() as DefaultPermissionsPresenter.Factory).create(Manifest.permission.RECORD_AUDIO),
        )
    }
}
