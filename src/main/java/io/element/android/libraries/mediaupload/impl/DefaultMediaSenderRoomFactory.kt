package io.element.android.libraries.mediaupload.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.mediaupload.api.MediaPreProcessor

/** What a [DefaultMediaSender] of any room is made with. */
class DefaultMediaSenderRoomFactory(
    val preProcessor: MediaPreProcessor,
    val mediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider,
) {
    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val preProcessor: Provider<out MediaPreProcessor>,
        private val mediaOptimizationConfigProvider: Provider<out DefaultMediaOptimizationConfigProvider>,
    ) : Factory<DefaultMediaSenderRoomFactory> {
        override fun invoke(): DefaultMediaSenderRoomFactory = DefaultMediaSenderRoomFactory(preProcessor(), mediaOptimizationConfigProvider())
    }
}
