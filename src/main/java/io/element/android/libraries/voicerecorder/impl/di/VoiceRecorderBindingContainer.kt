package io.element.android.libraries.voicerecorder.impl.di

import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.voicerecorder.impl.audio.AudioConfig
import io.element.android.libraries.voicerecorder.impl.file.VoiceFileConfig

/** The voice recorder's settings: how it hears, and where and in which format its recordings are kept. */
object VoiceRecorderBindingContainer {
    fun providesAudioConfig(): AudioConfig = AudioConfig(sampleRate = 48_000, readsPerSecond = 10)

    /** Under the cache's temporary voice folder, which the cache and deleted-chat cleaners empty. */
    fun providesVoiceFileConfig(): VoiceFileConfig = VoiceFileConfig(cacheSubdir = "temp/voice", fileExt = "wav", mimeType = "audio/wav")

    class ProvidesAudioConfigMetroFactory private constructor() : Factory<AudioConfig> {
        override fun invoke(): AudioConfig = providesAudioConfig()

        companion object {
            @JvmField val INSTANCE = ProvidesAudioConfigMetroFactory()
        }
    }

    class ProvidesVoiceFileConfigMetroFactory private constructor() : Factory<VoiceFileConfig> {
        override fun invoke(): VoiceFileConfig = providesVoiceFileConfig()

        companion object {
            @JvmField val INSTANCE = ProvidesVoiceFileConfigMetroFactory()
        }
    }
}
