package io.element.android.features.preferences.impl.media

import io.element.android.libraries.preferences.api.store.VideoCompressionPreset

/** How media is prepared before it is sent: photos compressed or not, and the videos' quality. */
data class MediaOptimizationState(
    val compressImages: Boolean,
    val videoPreset: VideoCompressionPreset,
)
