package io.element.android.libraries.voiceplayer.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.mediaplayer.api.MediaPlayer
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import kotlinx.coroutines.CoroutineScope

/** The room's voice message autoplay, which the graph hands the timeline; no line of this build starts it. */
class DefaultVoiceMessageAutoPlay(
    val mediaPlayer: MediaPlayer,
    private val registry: VoiceMessagePlayerRegistry,
    private val playedVoiceMessagesStore: PreferencesPlayedVoiceMessagesStore,
    private val voiceRecorder: DefaultVoiceRecorder,
    private val coroutineScope: CoroutineScope,
) {
    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val mediaPlayer: Provider<out MediaPlayer>,
        private val registry: Provider<VoiceMessagePlayerRegistry>,
        private val playedVoiceMessagesStore: Provider<PreferencesPlayedVoiceMessagesStore>,
        private val voiceRecorder: Provider<DefaultVoiceRecorder>,
        private val coroutineScope: Provider<CoroutineScope>,
    ) : Factory<DefaultVoiceMessageAutoPlay> {
        override fun invoke() = DefaultVoiceMessageAutoPlay(
            mediaPlayer.invoke(),
            registry.invoke(),
            playedVoiceMessagesStore.invoke(),
            voiceRecorder.invoke(),
            coroutineScope.invoke(),
        )
    }
}
