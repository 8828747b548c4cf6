package io.element.android.features.messages.impl.voicemessages.composer

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerEvent
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerState
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.messages.impl.voiceMessageComposerPresenterFactory
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.textcomposer.model.VoiceMessagePlayerEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultVoiceMessageComposerPresenterTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a voice message recorded hands-free pauses, plays and pauses before it is sent`() {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val presenter = runBlocking {
            val (_, alice, _, roomId) = teamRoom(context)
            voiceMessageComposerPresenterFactory(context, alice.getJoinedRoom(roomId)!!, scope).create(Timeline.Mode.Live)
        }
        var state: VoiceMessageComposerState? = null
        showContent { state = presenter.present() }
        fun send(event: VoiceMessageComposerEvent) = rule.runOnIdle { state!!.eventSink(event) }
        fun waitFor(predicate: (VoiceMessageState) -> Boolean) = rule.waitUntil(5_000) { state?.voiceMessageState?.let(predicate) == true }

        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Start))
        waitFor { it is VoiceMessageState.Recording }
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Pause))
        waitFor { (it as? VoiceMessageState.Recording)?.isPaused == true }
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Resume))
        waitFor { (it as? VoiceMessageState.Recording)?.isPaused == false }
        // The stand-in microphone gives its samples at a real microphone's pace.
        Thread.sleep(1_500)
        send(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Stop))
        waitFor { it == VoiceMessageState.Preview(isSending = false, isPlaying = false) }

        send(VoiceMessageComposerEvent.PlayerEvent(VoiceMessagePlayerEvent.Play))
        waitFor { (it as? VoiceMessageState.Preview)?.isPlaying == true }
        send(VoiceMessageComposerEvent.PlayerEvent(VoiceMessagePlayerEvent.Pause))
        waitFor { (it as? VoiceMessageState.Preview)?.isPlaying == false }
        scope.cancel()
    }
}
