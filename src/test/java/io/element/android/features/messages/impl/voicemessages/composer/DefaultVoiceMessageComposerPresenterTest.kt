package io.element.android.features.messages.impl.voicemessages.composer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.messages.api.timeline.voicemessages.composer.VoiceMessageComposerEvent
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.messages.impl.voiceMessageComposerPresenterFactory
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.textcomposer.model.VoiceMessagePlayerEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultVoiceMessageComposerPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a voice message recorded hands-free plays and pauses before it is sent`() = runBlocking<Unit> {
        val (_, alice, _, roomId) = teamRoom(context)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val presenter = voiceMessageComposerPresenterFactory(context, alice.getJoinedRoom(roomId)!!, scope).create(Timeline.Mode.Live)
        val states = moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.stateIn(scope)

        states.value.eventSink(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Start))
        withTimeout(5_000) { states.first { it.voiceMessageState is VoiceMessageState.Recording } }
        // The stand-in microphone gives its samples at a real microphone's pace.
        delay(1_500)
        states.value.eventSink(VoiceMessageComposerEvent.RecorderEvent(VoiceMessageRecorderEvent.Stop))
        withTimeout(5_000) { states.first { it.voiceMessageState == VoiceMessageState.Preview(isSending = false, isPlaying = false) } }

        states.value.eventSink(VoiceMessageComposerEvent.PlayerEvent(VoiceMessagePlayerEvent.Play))
        withTimeout(5_000) { states.first { (it.voiceMessageState as? VoiceMessageState.Preview)?.isPlaying == true } }
        states.value.eventSink(VoiceMessageComposerEvent.PlayerEvent(VoiceMessagePlayerEvent.Pause))
        withTimeout(5_000) { states.first { (it.voiceMessageState as? VoiceMessageState.Preview)?.isPlaying == false } }
        scope.cancel()
    }
}
