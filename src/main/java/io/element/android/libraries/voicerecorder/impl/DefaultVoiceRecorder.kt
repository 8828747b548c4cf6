/*
 * Recording follows a fixed cycle: startRecord launches a reader loop on the io dispatcher, onRead
 * encodes each chunk and updates state, and stopRecord ends the loop, then releases the reader and
 * encoder. The finished file stays on disk until deleteRecording or the next startRecord removes
 * it. A mutex makes start, stop and delete run one at a time. Pause and resume only flip a flag
 * that the loop reads.
 */
package io.element.android.libraries.voicerecorder.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.voicerecorder.api.VoiceRecorderState
import io.element.android.libraries.voicerecorder.impl.audio.AndroidAudioReader
import io.element.android.libraries.voicerecorder.impl.audio.AudioConfig
import io.element.android.libraries.voicerecorder.impl.audio.WavEncoder
import io.element.android.libraries.voicerecorder.impl.file.VoiceFileConfig
import io.element.android.libraries.voicerecorder.impl.file.VoiceFileManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Records a voice message: the microphone's samples go to a file of the room's voice folder, while
 * [state] tells the time recorded and the loudness heard; once stopped, the file, its waveform and
 * its duration, ready to be sent. A paused recording skips what is heard until it is resumed.
 */
class DefaultVoiceRecorder(
    private val dispatchers: CoroutineDispatchers,
    private val audioReaderFactory: AndroidAudioReader.Factory,
    private val encoder: WavEncoder,
    private val fileManager: VoiceFileManager,
    private val config: AudioConfig,
    private val fileConfig: VoiceFileConfig,
    private val appCoroutineScope: CoroutineScope,
) {
    /**
     * State starts Idle, and every step of the cycle writes to it.
     */
    private val mutableState = MutableStateFlow<VoiceRecorderState>(VoiceRecorderState.Idle)
    val state: StateFlow<VoiceRecorderState> = mutableState.asStateFlow()

    /**
     * Without the lock, a stop could run in the middle of a start, or a delete could remove a file
     * that is being set up.
     */
    private val lock = Mutex()
    /**
     * This field is non-null exactly while a recording runs. Start returns early while it is set,
     * and so does delete.
     */
    private var recordingJob: Job? = null
    private var audioReader: AndroidAudioReader? = null
    /**
     * The file is kept after stop so that a Finished recording can still be sent.
     */
    private var file: File? = null
    /**
     * Holds one loudness value per chunk that was recorded.
     */
    private val levels = mutableListOf<Float>()
    /**
     * Counts only the samples that were encoded, so elapsed() leaves out paused time.
     */
    private var samplesRecorded = 0L

    /**
     * Written from the caller's thread and read in the reader loop on the io dispatcher.
     */
    @Volatile
    private var paused = false

    suspend fun startRecord() = lock.withLock {
        if (recordingJob != null) return@withLock
        // Any earlier recording, finished or not, is deleted before a new file is created.
        file?.let(fileManager::deleteFile)
        val output = fileManager.createFile().also { file = it }
        // The encoder is opened before the loop launches, so the first chunk has an output to go
        // to.
        encoder.init(output)
        levels.clear()
        samplesRecorded = 0
        paused = false
        mutableState.value = VoiceRecorderState.Recording(Duration.ZERO, emptyList())
        val reader = audioReaderFactory.create(config).also { audioReader = it }
        // The loop runs on the app scope, so it outlives the caller. It stops when the job is
        // cancelled or when read returns false.
        recordingJob = appCoroutineScope.launch(dispatchers.io) {
            while (isActive && reader.read { samples, count -> onRead(reader, samples, count) }) Unit
        }
    }

    /**
     * Chunks that arrive while paused are dropped whole: they are not encoded, not counted and get
     * no level.
     */
    private fun onRead(reader: AndroidAudioReader, samples: ShortArray, count: Int) {
        if (paused) return
        encoder.encode(samples, count)
        samplesRecorded += count
        levels += reader.level(samples, count)
        // toList copies the levels, so each emitted state keeps its own snapshot while the list
        // goes on growing.
        mutableState.value = VoiceRecorderState.Recording(elapsed(), levels.toList(), paused)
    }

    fun pauseRecord() = setPaused(true)

    fun resumeRecord() = setPaused(false)

    /**
     * When no recording runs, only the flag changes; startRecord sets it back to false anyway.
     */
    private fun setPaused(isPaused: Boolean) {
        paused = isPaused
        (mutableState.value as? VoiceRecorderState.Recording)?.let { mutableState.value = it.copy(isPaused = isPaused) }
    }

    /** Stops recording: a [cancelled] recording is deleted, any other is [VoiceRecorderState.Finished]. */
    suspend fun stopRecord(cancelled: Boolean = false) = lock.withLock {
        // A stop without a running recording does nothing.
        val job = recordingJob ?: return@withLock
        recordingJob = null
        // join waits for the loop's last onRead to finish before the reader and encoder are
        // released below.
        job.cancel()
        job.join()
        audioReader?.release()
        encoder.release()
        val output = file
        // A recording with zero samples, for example one paused from start to end, is handled like
        // a cancelled one.
        if (cancelled || output == null || samplesRecorded == 0L) {
            output?.let(fileManager::deleteFile)
            file = null
            mutableState.value = VoiceRecorderState.Idle
        } else {
            mutableState.value = VoiceRecorderState.Finished(output, fileConfig.mimeType, levels.toList(), elapsed())
        }
    }

    /** Deletes the last recording, once sent or discarded. */
    suspend fun deleteRecording() = lock.withLock {
        // A running recording is never deleted; stopRecord has to come first.
        if (recordingJob != null) return@withLock
        file?.let(fileManager::deleteFile)
        file = null
        mutableState.value = VoiceRecorderState.Idle
    }

    /**
     * Example: 48000 samples at a sampleRate of 16000 gives 48000 × 1000 / 16000 = 3000 ms.
     * Integer division truncates, so 100 samples give 6 ms.
     */
    private fun elapsed(): Duration = (samplesRecorded * 1000 / config.sampleRate).milliseconds

    class MetroFactory(
        private val dispatchers: Provider<CoroutineDispatchers>,
        private val audioReaderFactory: Provider<AndroidAudioReader.Factory>,
        private val encoder: Provider<WavEncoder>,
        private val fileManager: Provider<VoiceFileManager>,
        private val config: Provider<AudioConfig>,
        private val fileConfig: Provider<VoiceFileConfig>,
        private val appCoroutineScope: Provider<CoroutineScope>,
    ) : Factory<DefaultVoiceRecorder> {
        /**
         * Each invoke reads every provider and builds a new recorder.
         */
        override fun invoke(): DefaultVoiceRecorder = newInstance(
            dispatchers.invoke(),
            audioReaderFactory.invoke(),
            encoder.invoke(),
            fileManager.invoke(),
            config.invoke(),
            fileConfig.invoke(),
            appCoroutineScope.invoke(),
        )

        companion object {
            fun create(
                dispatchers: Provider<CoroutineDispatchers>,
                audioReaderFactory: Provider<AndroidAudioReader.Factory>,
                encoder: Provider<WavEncoder>,
                fileManager: Provider<VoiceFileManager>,
                config: Provider<AudioConfig>,
                fileConfig: Provider<VoiceFileConfig>,
                appCoroutineScope: Provider<CoroutineScope>,
            ) = MetroFactory(dispatchers, audioReaderFactory, encoder, fileManager, config, fileConfig, appCoroutineScope)

            fun newInstance(
                dispatchers: CoroutineDispatchers,
                audioReaderFactory: AndroidAudioReader.Factory,
                encoder: WavEncoder,
                fileManager: VoiceFileManager,
                config: AudioConfig,
                fileConfig: VoiceFileConfig,
                appCoroutineScope: CoroutineScope,
            ) = DefaultVoiceRecorder(dispatchers, audioReaderFactory, encoder, fileManager, config, fileConfig, appCoroutineScope)
        }
    }
}
