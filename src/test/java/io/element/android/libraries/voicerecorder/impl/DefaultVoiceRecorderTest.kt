/*
 * Records voice messages through a recorder built with the settings the binding container
 * provides, using a microphone that plays back a WAV file set beforehand. The first test checks
 * the finished file's folder, type, waveform and length, then deletion and cancellation. The
 * second test checks that the microphone is let go after a stop or a cancel and opened again by
 * the next recording. Progress is read from the recorder's state flow, and each recorder gets a
 * room of its own for its file manager.
 */
package io.element.android.libraries.voicerecorder.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.voicerecorder.api.VoiceRecorderState
import io.element.android.libraries.voicerecorder.impl.audio.AndroidAudioReader
import io.element.android.libraries.voicerecorder.impl.audio.WavEncoder
import io.element.android.libraries.voicerecorder.impl.di.VoiceRecorderBindingContainer
import io.element.android.libraries.voicerecorder.impl.file.VoiceFileManager
import io.element.android.stubs.microphone.StandInMicrophone
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultVoiceRecorderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Sample rate and samples per read from these settings drive all the length arithmetic below.
     */
    private val config = VoiceRecorderBindingContainer.providesAudioConfig()

    @Test
    fun `a voice message is recorded from the microphone into the room's voice folder, and a cancelled one is deleted`() = runBlocking<Unit> {
        // The microphone hears a loud tone for 0.3 s, then silence.
        StandInMicrophone.wavFile = toneWav(seconds = 0.3, sampleRate = config.sampleRate)
        val recorder = roomRecorder()

        recorder.startRecord()
        // Waits until at least five level readings have been produced.
        withTimeout(5_000) { recorder.state.first { it is VoiceRecorderState.Recording && it.levels.size >= 5 } }
        recorder.stopRecord()

        val finished = recorder.state.value as VoiceRecorderState.Finished
        assertEquals("audio/wav", finished.mimeType)
        // Recordings are written under the cache dir's temp/voice folder.
        assertTrue(finished.file.path.startsWith(File(context.cacheDir, "temp/voice").path))
        // The tone is heard as loud, the silence after it as quiet; the file holds every sample recorded.
        assertTrue(finished.waveform.first() > 0.5f)
        assertTrue(finished.waveform.last() < 0.01f)
        // Samples are the file size minus the 44-byte header, divided by 2 bytes per 16-bit
        // sample.
        val samples = (finished.file.length() - 44) / 2
        // Duration in ms equals samples × 1000 / sample rate, using integer division on both
        // sides.
        assertEquals(finished.duration.inWholeMilliseconds, samples * 1000 / config.sampleRate)
        // There is one waveform value per read of samplesPerRead samples, so the file holds
        // exactly the samples that were read.
        assertEquals(finished.waveform.size * config.samplesPerRead.toLong(), samples)

        recorder.deleteRecording()
        assertEquals(VoiceRecorderState.Idle, recorder.state.value)
        // Deleting returns the recorder to Idle and removes the file.
        assertFalse(finished.file.exists())

        recorder.startRecord()
        delay(250)
        // A cancelled recording goes straight back to Idle and leaves the voice folder empty.
        recorder.stopRecord(cancelled = true)
        assertEquals(VoiceRecorderState.Idle, recorder.state.value)
        assertTrue(finished.file.parentFile!!.listFiles()!!.isEmpty())
    }

    @Test
    fun `a stopped or cancelled recording lets the microphone go, and the next one opens it again`() = runBlocking<Unit> {
        // The microphone hears a loud tone for longer than each recording lasts.
        StandInMicrophone.wavFile = toneWav(seconds = 5.0, sampleRate = config.sampleRate)
        val recorder = roomRecorder()
        // Sized to one read.
        val buffer = ShortArray(config.samplesPerRead)
        // Reads directly from the microphone; the test takes all-zero samples to mean the
        // microphone was let go.
        fun heardAfterward(): Boolean {
            StandInMicrophone.read(buffer, config.sampleRate)
            return buffer.any { it != 0.toShort() }
        }

        recorder.startRecord()
        withTimeout(5_000) { recorder.state.first { it is VoiceRecorderState.Recording && it.levels.size >= 2 } }
        recorder.stopRecord()
        assertFalse(heardAfterward())
        recorder.deleteRecording()

        recorder.startRecord()
        val recording = withTimeout(5_000) { recorder.state.first { it is VoiceRecorderState.Recording && it.levels.size >= 2 } }
        // The second recording hears the tone again, so the microphone was opened once more.
        assertTrue((recording as VoiceRecorderState.Recording).levels.first() > 0.5f)
        recorder.stopRecord(cancelled = true)
        assertFalse(heardAfterward())
    }

    /** A recorder of a new room's voice messages, made with the settings the graph gives it. */
    private suspend fun roomRecorder(): DefaultVoiceRecorder {
        // Each call signs up a new account and creates a room.
        val alice = StandInAccounts(context).signUp("alice")
        val room = alice.getJoinedRoom(alice.createRoom("Team", null, false, emptyList()).getOrThrow())!!
        val fileConfig = VoiceRecorderBindingContainer.providesVoiceFileConfig()
        return DefaultVoiceRecorder(
            CoroutineDispatchers(io = Dispatchers.IO),
            AndroidAudioReader.Factory,
            WavEncoder(config),
            VoiceFileManager(context.cacheDir, fileConfig, room),
            config,
            fileConfig,
            CoroutineScope(Dispatchers.Default),
        )
    }

    private fun toneWav(seconds: Double, sampleRate: Int): File {
        // Sample count, e.g. 0.3 s at 16 000 Hz gives 4 800 samples.
        val count = (seconds * sampleRate).toInt()
        val data = ByteBuffer.allocate(44 + count * 2).order(ByteOrder.LITTLE_ENDIAN)
        // A standard 44-byte WAV header for 16-bit mono PCM, with the byte rate at two bytes per
        // sample.
        data.put("RIFF".toByteArray()).putInt(36 + count * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(sampleRate).putInt(sampleRate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(count * 2)
        // A 440 Hz sine at amplitude 30 000, within the 16-bit range of ±32 767.
        for (i in 0 until count) data.putShort((sin(2 * PI * 440 * i / sampleRate) * 30_000).toInt().toShort())
        return File.createTempFile("tone", ".wav").apply { writeBytes(data.array()) }
    }
}
