package io.element.android.features.messages.impl.voicemessages.timeline

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer

/**
 * The timeline presenter's keeper of redacted voice messages, built by the room graph from the app's dispatchers and the
 * room's media player. The timeline presenter takes it from its factory but no file in this tree calls a member of it,
 * so it holds only what the graph gives.
 */
class DefaultRedactedVoiceMessageManager(
    private val dispatchers: CoroutineDispatchers,
    private val mediaPlayer: DefaultMediaPlayer,
) {
    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val dispatchers: Provider<CoroutineDispatchers>,
        private val mediaPlayer: Provider<DefaultMediaPlayer>,
    ) : Factory<DefaultRedactedVoiceMessageManager> {
        override fun invoke(): DefaultRedactedVoiceMessageManager = newInstance(dispatchers.invoke(), mediaPlayer.invoke())

        companion object {
            fun create(dispatchers: Provider<CoroutineDispatchers>, mediaPlayer: Provider<DefaultMediaPlayer>) =
                MetroFactory(dispatchers, mediaPlayer)

            fun newInstance(dispatchers: CoroutineDispatchers, mediaPlayer: DefaultMediaPlayer) =
                DefaultRedactedVoiceMessageManager(dispatchers, mediaPlayer)
        }
    }
}
