package io.element.android.features.messages.impl.timeline.model.event

import io.element.android.features.location.api.Location
import io.element.android.features.poll.api.pollcontent.PollContentState
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import kotlin.time.Duration

/** The content of a timeline event as the timeline shows it. */
sealed interface TimelineItemEventContent {
    val type: String
}

/** A content that comes with a file: the file at [mediaSource]. */
sealed interface TimelineItemEventContentWithAttachment : TimelineItemEventContent {
    val mediaSource: MediaSource
}

/** An image: the file at [mediaSource], its smaller copy at [thumbnailSource] when it has one, its size as the screens write it, its [filename]. */
data class TimelineItemImageContent(
    override val mediaSource: MediaSource,
    val thumbnailSource: MediaSource?,
    val mimeType: String,
    @JvmField val formattedFileSize: String = "",
    val filename: String? = null,
) : TimelineItemEventContentWithAttachment {
    override val type: String get() = "TimelineItemImageContent"

    /** What the timeline draws of the image: its thumbnail, else the image itself. */
    val thumbnailMediaRequestData: MediaRequestData get() = MediaRequestData(thumbnailSource ?: mediaSource, MediaRequestData.Kind.Content)
}

/** A video: the file at [mediaSource], its still at [thumbnailSource] when it has one, its [filename], [duration] long (zero: not told) and its size as the screens write it. */
data class TimelineItemVideoContent(
    val mediaSource: MediaSource,
    val thumbnailSource: MediaSource?,
    val mimeType: String,
    val filename: String? = null,
    val duration: Duration = Duration.ZERO,
    val formattedFileSize: String = "",
) : TimelineItemEventContent {
    override val type: String get() = "TimelineItemVideoContent"
}

/** A voice message: the recording at [mediaSource], [duration] long when its sender told it, its [filename]. */
data class TimelineItemVoiceContent(
    val eventId: EventId?,
    val body: String,
    val mediaSource: MediaSource,
    val mimeType: String,
    val duration: Duration?,
    val filename: String? = null,
) : TimelineItemEventContent {
    override val type: String get() = "TimelineItemVoiceContent"
}

/** A file: the file at [mediaSource], its [filename], type and size as the screens write it. */
data class TimelineItemFileContent(
    override val mediaSource: MediaSource,
    val filename: String,
    val mimeType: String,
    val formattedFileSize: String = "",
) : TimelineItemEventContentWithAttachment {
    override val type: String get() = "TimelineItemFileContent"
}

/** An audio file: the file at [mediaSource], its [filename], type, [duration] when its sender told it, and size as the screens write it. */
data class TimelineItemAudioContent(
    val eventId: EventId?,
    val body: String,
    override val mediaSource: MediaSource,
    val filename: String,
    val mimeType: String,
    val duration: Duration?,
    val formattedFileSize: String = "",
) : TimelineItemEventContentWithAttachment {
    override val type: String get() = "TimelineItemAudioContent"

    /** The audio as the voice player plays it. */
    val playable: TimelineItemVoiceContent get() = TimelineItemVoiceContent(eventId, body, mediaSource, mimeType, duration, filename)
}

/** A shared place: [location], with the words its sender gave it ([description]). */
data class TimelineItemLocationContent(
    val location: Location,
    val description: String?,
) : TimelineItemEventContent {
    override val type: String get() = "TimelineItemLocationContent"
}

data class TimelineItemStickerContent(
    override val mediaSource: MediaSource,
) : TimelineItemEventContentWithAttachment {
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

/** A poll, as this session's user sees it ([state]: its answers, their own votes, whether they may end it). */
data class TimelineItemPollContent(val state: PollContentState) : TimelineItemEventContent {
    override val type: String get() = "TimelineItemPollContent"
}
