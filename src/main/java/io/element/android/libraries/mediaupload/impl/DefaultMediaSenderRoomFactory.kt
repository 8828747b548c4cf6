package io.element.android.libraries.mediaupload.impl

import io.element.android.libraries.mediaupload.api.MediaPreProcessor

/** What a [DefaultMediaSender] of any room is made with. */
class DefaultMediaSenderRoomFactory(
    val preProcessor: MediaPreProcessor,
    val mediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider,
)
