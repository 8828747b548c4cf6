package io.element.android.libraries.mediaplayer.impl

import dev.zacsweers.metro.internal.Factory
import io.element.android.stubs.speaker.StandInAudioOutput

/**
 * The device's player. The host has no audio output: it plays on the stand-in ([StandInAudioOutput]), which keeps
 * the time a real one would.
 */
class DefaultSimplePlayer : SimplePlayer {
    val p = StandInAudioOutput()

    override fun setMedia(path: String, startPositionMs: Long) {
        p.setDataSource(path)
        p.seekTo(startPositionMs)
    }

    override fun play() = p.start()

    override fun pause() {
        // Pauses only when playback is running. Otherwise nothing happens.
        if (p.isPlaying()) p.pause()
    }

    override fun seekTo(positionMs: Long) = p.seekTo(positionMs)

    override val isPlaying: Boolean get() = p.isPlaying()

    override val isEnded: Boolean get() = p.isEnded()

    override val currentPosition: Long get() = p.currentPosition()

    override val duration: Long? get() = p.duration

    override fun release() = p.release()

    /** Metro's factory of this binding: a new player each time. */
    class MetroFactory : Factory<DefaultSimplePlayer> {
        override fun invoke(): DefaultSimplePlayer = DefaultSimplePlayer()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
