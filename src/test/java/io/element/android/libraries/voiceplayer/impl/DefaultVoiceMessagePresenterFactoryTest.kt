/*
 * Plays a voice message end to end. One account uploads a WAV, and a media loader built on another
 * account fetches it into a cache folder. The presenter made by the factory then drives a real
 * media player. The presenter runs as a flow of states: the test presses play on the first Play
 * state and records button changes until it has seen Pause and then Play again. It then checks the
 * reported time and the player's ended state.
 */
package io.element.android.libraries.voiceplayer.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer
import io.element.android.libraries.mediaplayer.impl.DefaultSimplePlayer
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.voiceplayer.api.VoiceMessageEvents
import io.element.android.libraries.voiceplayer.api.VoiceMessageState
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class DefaultVoiceMessagePresenterFactoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** A WAV file of [ms] milliseconds of 16-bit mono silence at 16 kHz. */
    private fun wav(ms: Int): ByteArray {
        // Data size is bytes per second (16 000 samples × 2 bytes) times ms / 1000, so 1500 ms
        // gives 48 000 bytes after the 44-byte header.
        val data = 16_000 * 2 * ms / 1000
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size is 36 plus the data size, which is the file size minus its first 8
            // bytes. It is followed by a 16-byte fmt chunk with PCM format 1 and one channel.
            put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            // Byte rate is 32 000, block align 2 and 16 bits per sample. The data bytes stay zero,
            // which is silence.
            putInt(16_000).putInt(32_000).putShort(2).putShort(16).put("data".toByteArray()).putInt(data)
        }.array()
    }

    @Test
    fun `a voice message from the server plays to its end`() = runBlocking {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        // The file is uploaded by one account and fetched through the other's loader, so the bytes
        // come from the server.
        val url = bob.uploadMedia("audio/wav", wav(1500)).getOrThrow()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val mediaPlayer = DefaultMediaPlayer(DefaultSimplePlayer(), scope, DefaultAudioFocus(context))
        // Each repo downloads through the loader of the account that did not upload into a voice
        // folder under the cache dir.
        val repos = DefaultVoiceMessageMediaRepo.Factory { source, mimeType, filename ->
            DefaultVoiceMessageMediaRepo(RustMediaLoader(alice), source, mimeType, filename, context.cacheDir.resolve("voice"))
        }
        val played = PreferencesPlayedVoiceMessagesStore(DefaultPreferencesDataStoreFactory(context))
        val presenter = DefaultVoiceMessagePresenterFactory(
            NoopAnalyticsService(),
            scope,
            VoiceMessagePlayerRegistry(VoiceMessagePlayer.Factory(mediaPlayer, repos)),
            played,
        ).createVoiceMessagePresenter("\$voice", MediaSource(url), "audio/wav", "voice.wav", null)

        val seen = mutableListOf<VoiceMessageState.Button>()
        val ended = withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if (seen.lastOrNull() != state.button) seen += state.button
                // Play is pressed once, on a state seen while Play is the only button so far.
                if (seen == listOf(VoiceMessageState.Button.Play)) state.eventSink(VoiceMessageEvents.PlayPause)
                // Collection stops at the first Play after a Pause was shown, which is the end of
                // playback.
                VoiceMessageState.Button.Pause in seen && state.button == VoiceMessageState.Button.Play
            }
        }
        // Fetched, played (pause offered), then back to play at the end, telling the message's length.
        assertEquals(VoiceMessageState.Button.Downloading, seen[1])
        // The time reported at the end equals the 1500 ms length written into the WAV.
        assertEquals(1500L, ended.time)
        assertTrue(mediaPlayer.state.value.isEnded)
        scope.cancel()
    }
}
