package io.element.android.libraries.mediaupload.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.mediaupload.api.MediaPreProcessor

/** Makes the [DefaultMediaSender] of one room, for the timeline (live or a thread) that the media goes to. */
class DefaultMediaSenderFactory(
    private val preProcessor: MediaPreProcessor,
    private val room: JoinedRustRoom,
    private val mediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider,
) {
    fun create(timelineMode: Timeline.Mode): DefaultMediaSender =
        DefaultMediaSender(preProcessor, room, timelineMode, mediaOptimizationConfigProvider)

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val preProcessor: Provider<out MediaPreProcessor>,
        private val room: Provider<out JoinedRustRoom>,
        private val mediaOptimizationConfigProvider: Provider<out DefaultMediaOptimizationConfigProvider>,
    ) : Factory<DefaultMediaSenderFactory> {
        override fun invoke(): DefaultMediaSenderFactory = DefaultMediaSenderFactory(preProcessor(), room(), mediaOptimizationConfigProvider())
    }
}
