/*
 * Drives the voice message composer presenter of a team room from a Compose test rule, sending
 * composer events and waiting on the state the presenter publishes. showComposer builds the room
 * and presenter, can deny the microphone, and shows the presenter in an activity whose composition
 * writes each new state into the state field. send and waitFor then act on that field and poll it.
 * The tests cover the permission request, hands-free record, pause, resume, stop and preview
 * playback, the short-press hint, and the view-once filename the other member receives.
 */
package io.element.android.features.messages.impl.voicemessages.composer

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerEvent
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerState
import io.element.android.features.messages.impl.TeamRoom
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.messages.impl.voiceMessageComposerPresenterFactory
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.textcomposer.model.VoiceMessagePlayerEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultVoiceMessageComposerPresenterTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Scope handed to the presenter factory. The SupervisorJob keeps one failed child from
     * cancelling the others, and tearDown cancels the scope after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Latest state produced by the composition. It stays null until showComposer has shown the
     * content, and recordToPreview relies on that to decide whether to show it.
     */
    private var state: VoiceMessageComposerState? = null
    /**
     * Kept by showComposer so that the view-once test can reach Bob's side of the same room.
     */
    private lateinit var team: TeamRoom

    @After
    fun tearDown() = scope.cancel()

    /** The composer of a team room, shown in an activity, the microphone allowed or not. */
    private fun showComposer(microphoneAllowed: Boolean = true): ComponentActivity {
        // Room setup and presenter creation suspend, so they run blocking on the test thread
        // before any content is shown.
        val presenter = runBlocking {
            val (_, alice, _, roomId) = teamRoom(context).also { team = it }
            voiceMessageComposerPresenterFactory(context, alice.getJoinedRoom(roomId)!!, scope).create(Timeline.Mode.Live)
        }
        // The permission is denied after the presenter exists but before the first composition, so
        // the first Start finds the microphone refused.
        if (!microphoneAllowed) shadowOf(context as Application).denyPermissions(Manifest.permission.RECORD_AUDIO)
        return showContent { state = presenter.present() }
    }

    /**
     * Events go through eventSink on the UI thread once the composition is idle, so each event
     * reaches the latest state's sink.
     */
    private fun send(event: VoiceMessageComposerEvent) = rule.runOnIdle { state!!.eventSink(event) }

    /**
     * Polls for up to 5 seconds. A null state counts as the predicate not being met.
     */
    private fun waitFor(predicate: (VoiceMessageState) -> Boolean) = rule.waitUntil(5_000) { state?.voiceMessageState?.let(predicate) == true }

    @Test
    fun `a tap before the microphone is allowed asks for it, and the recording starts once it is`() {
        val activity = showComposer(microphoneAllowed = false)
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Start))
        rule.waitForIdle()
        // Robolectric keeps the last permission request the activity made. The test checks that it
        // asked for RECORD_AUDIO alone and that the state stayed Idle.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        assertEquals(VoiceMessageState.Idle, state!!.voiceMessageState)

        // The grant goes into the application shadow first. The activity's result callback is then
        // fed the same request code and a granted result, after which recording is expected to
        // start.
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { it is VoiceMessageState.Recording }
    }

    @Test
    fun `a voice message recorded hands-free pauses, plays and pauses before it is sent`() {
        showComposer()

        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Start))
        waitFor { it is VoiceMessageState.Recording }
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Pause))
        waitFor { (it as? VoiceMessageState.Recording)?.isPaused == true }
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Resume))
        waitFor { (it as? VoiceMessageState.Recording)?.isPaused == false }
        // The stand-in microphone gives its samples at a real microphone's pace.
        Thread.sleep(1_500)
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Stop))
        // After Stop, the state must equal a preview that is neither sending nor playing.
        waitFor { it == VoiceMessageState.Preview(isSending = false, isPlaying = false) }

        send(VoiceMessageComposerEvent.PlayerEvent(VoiceMessagePlayerEvent.Play))
        waitFor { (it as? VoiceMessageState.Preview)?.isPlaying == true }
        send(VoiceMessageComposerEvent.PlayerEvent(VoiceMessagePlayerEvent.Pause))
        waitFor { (it as? VoiceMessageState.Preview)?.isPlaying == false }
    }

    @Test
    fun `a hold too short to record shows the hold-to-record hint, which hides by itself after its duration`() {
        showComposer()
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Press))
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Release))
        rule.waitUntil(5_000) { state?.showHoldToRecordHint == true }
        // The compose test clock is advanced by exactly the hint's duration, so the test does not
        // wait in real time. waitForIdle lets the recomposition that hides the hint land before
        // the check.
        rule.mainClock.advanceTimeBy(HOLD_TO_RECORD_HINT_DURATION.inWholeMilliseconds)
        rule.waitForIdle()
        assertEquals(false, state!!.showHoldToRecordHint)
    }

    /** Records a message hands-free and stops, so that it waits to be sent. */
    private fun recordToPreview() {
        // On the second call in a test the composer is already shown, so both recordings use the
        // same presenter and room.
        if (state == null) showComposer()
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Start))
        waitFor { it is VoiceMessageState.Recording }
        Thread.sleep(1_500)
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Stop))
        waitFor { it is VoiceMessageState.Preview }
    }

    @Test
    fun `a message recorded view-once reaches the other member named as view-once media, the next one not`() {
        recordToPreview()
        // The toggle is sent only before the first send, and the second message, sent without it,
        // is expected not to be view-once.
        send(VoiceMessageComposerEvent.ToggleViewOnce)
        send(VoiceMessageComposerEvent.SendVoiceMessage)
        waitFor { it == VoiceMessageState.Idle }
        recordToPreview()
        send(VoiceMessageComposerEvent.SendVoiceMessage)
        val names = runBlocking {
            withTimeout(5_000) {
                // Reads Bob's live timeline, keeps only the filenames of voice messages, and waits
                // until both messages are there.
                team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems.map { items ->
                    items.mapNotNull { (((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type as? VoiceMessageType)?.filename }
                }.first { it.size == 2 }
            }
        }
        // The first message's filename starts with once_ and the second's does not, in the order
        // the timeline lists them.
        assertEquals(listOf(true, false), names.map { it.startsWith("once_") })
    }
}
