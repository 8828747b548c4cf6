package io.element.android.libraries.voiceplayer.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.media.MediaSource

/**
 * The room's voice message players, one per message: the timeline, the gallery and the auto-play ask it, so the
 * same message has the same player wherever it shows.
 */
class VoiceMessagePlayerRegistry(
    private val playerFactory: VoiceMessagePlayer.Factory,
) {
    private val players = mutableMapOf<String, VoiceMessagePlayer>()

    @Synchronized
    fun get(eventId: String, mediaSource: MediaSource, mimeType: String?, filename: String?): VoiceMessagePlayer =
        players.getOrPut(eventId) { playerFactory.create(eventId, mediaSource, mimeType, filename) }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val playerFactory: Provider<out VoiceMessagePlayer.Factory>,
    ) : Factory<VoiceMessagePlayerRegistry> {
        override fun invoke(): VoiceMessagePlayerRegistry = VoiceMessagePlayerRegistry(playerFactory.invoke())
    }
}
