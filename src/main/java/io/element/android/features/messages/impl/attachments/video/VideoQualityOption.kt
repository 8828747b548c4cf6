package io.element.android.features.messages.impl.attachments.video

import io.element.android.libraries.preferences.api.store.VideoCompressionPreset

/** One choice of the video quality selector: the compression [preset] a video is sent with. */
data class VideoQualityOption(val preset: VideoCompressionPreset)
