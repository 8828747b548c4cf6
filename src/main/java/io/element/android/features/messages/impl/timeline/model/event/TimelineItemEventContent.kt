package io.element.android.features.messages.impl.timeline.model.event

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.media.MediaSource
import kotlin.time.Duration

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

/** A voice message: the recording at [mediaSource], [duration] long when its sender told it. */
data class TimelineItemVoiceContent(
    val eventId: EventId?,
    val body: String,
    val mediaSource: MediaSource,
    val mimeType: String,
    val duration: Duration?,
) : TimelineItemEventContent {
    override val type: String get() = "TimelineItemVoiceContent"
}

data class TimelineItemStickerContent(
    val mediaSource: MediaSource,
) : TimelineItemEventContent {
    override val type: String get() = "TimelineItemStickerContent"
}

/** A content shown as text: a message, a notice or an emote. */
sealed interface TimelineItemTextBasedContent : TimelineItemEventContent {
    val body: String

    /** The text as read aloud (the row's content description): the plain body, without its formatting. */
    val plainText: String get() = body
}

data class TimelineItemTextContent(
    override val body: String,
    val formattedBody: String?,
) : TimelineItemTextBasedContent {
    override val type: String get() = "TimelineItemTextContent"
}

/** A message removed by its sender or a moderator. */
data object TimelineItemRedactedContent : TimelineItemEventContent {
    override val type: String get() = "TimelineItemRedactedContent"
}
