package io.element.android.features.messages.impl.timeline.model.event

import io.element.android.libraries.matrix.api.media.MediaSource

/** The content of a timeline event as the timeline shows it. */
sealed interface TimelineItemEventContent {
    val type: String
}

data class TimelineItemImageContent(
    val mediaSource: MediaSource,
    val thumbnailSource: MediaSource?,
    val mimeType: String,
) : TimelineItemEventContent {
    override val type: String get() = "TimelineItemImageContent"
}

data class TimelineItemVideoContent(
    val mediaSource: MediaSource,
    val thumbnailSource: MediaSource?,
    val mimeType: String,
) : TimelineItemEventContent {
    override val type: String get() = "TimelineItemVideoContent"
}

data class TimelineItemStickerContent(
    val mediaSource: MediaSource,
) : TimelineItemEventContent {
    override val type: String get() = "TimelineItemStickerContent"
}
