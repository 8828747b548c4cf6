package io.element.android.features.messages.impl.attachments.video

import androidx.compose.runtime.FloatState
import androidx.compose.runtime.State
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset

/** The choices of how an attachment is optimised before it is sent. */
sealed interface MediaOptimizationSelectorEvent {
    data class SelectImageOptimization(val enabled: Boolean) : MediaOptimizationSelectorEvent

    data class SelectVideoPreset(val preset: VideoCompressionPreset) : MediaOptimizationSelectorEvent

    /** The part of the video that is sent (a trimmed video sends less). */
    data class SetSentVideoFraction(val fraction: Float) : MediaOptimizationSelectorEvent
}

/** The size a video sent with [preset] comes to, and whether the server takes a file that big. */
data class VideoSizeEstimation(val preset: VideoCompressionPreset, val sizeInBytes: Long, val canUpload: Boolean)

class DefaultMediaOptimizationSelectorPresenter {
    companion object {
        /**
         * The sizes of the part of the video that is sent: the whole video's size with each preset, from
         * [videoSizes], times [sentVideoFraction], each checked against the server's [maxUploadSize].
         */
        @Suppress("UNCHECKED_CAST")
        fun currentSentVideoSizeEstimations(videoSizes: State<*>, sentVideoFraction: FloatState, maxUploadSize: State<*>): AsyncData<List<VideoSizeEstimation>> {
            val sizes = (videoSizes.value as AsyncData<Map<VideoCompressionPreset, Long>>).dataOrNull() ?: return AsyncData.Uninitialized
            val maxSize = (maxUploadSize.value as AsyncData<Long>).dataOrNull() ?: return AsyncData.Uninitialized
            return AsyncData.Success(
                sizes.map { (preset, size) ->
                    val sentSize = (size * sentVideoFraction.floatValue).toLong()
                    VideoSizeEstimation(preset, sentSize, sentSize <= maxSize)
                },
            )
        }
    }
}
