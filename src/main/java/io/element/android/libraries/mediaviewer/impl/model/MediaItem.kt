package io.element.android.libraries.mediaviewer.impl.model

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.mediaviewer.api.MediaInfo

/** An item of the media gallery. */
sealed interface MediaItem {
    /** The start of a day's media in the gallery, [formattedDate] telling the day. */
    data class DateSeparator(val id: String, val formattedDate: String) : MediaItem

    /** Where more of the gallery is being loaded; it takes a whole line of the grid. */
    data object LoadingIndicator : MediaItem

    /** A media event of the room. */
    sealed interface Event : MediaItem

    data class Image(
        val id: EventId?,
        val info: MediaInfo,
        val mediaSource: MediaSource,
        val thumbnailSource: MediaSource?,
    ) : Event

    data class Video(
        val id: EventId?,
        val info: MediaInfo,
        val mediaSource: MediaSource,
        val thumbnailSource: MediaSource?,
    ) : Event

    /** A voice message; [duration] in milliseconds, when its sender told it. */
    data class Voice(
        val id: EventId?,
        val info: MediaInfo,
        val mediaSource: MediaSource,
        val duration: Long?,
    ) : Event

    /** An audio file that is not a voice message. */
    data class Audio(val id: EventId?, val info: MediaInfo, val mediaSource: MediaSource) : Event

    /** A file of any other kind. */
    data class File(val id: EventId?, val info: MediaInfo, val mediaSource: MediaSource) : Event
}

/** The id of the event, null while it is not sent yet. */
val MediaItem.Event.eventId: EventId?
    get() = when (this) {
        is MediaItem.Image -> id
        is MediaItem.Video -> id
        is MediaItem.Voice -> id
        is MediaItem.Audio -> id
        is MediaItem.File -> id
    }

val MediaItem.Event.mediaInfo: MediaInfo
    get() = when (this) {
        is MediaItem.Image -> info
        is MediaItem.Video -> info
        is MediaItem.Voice -> info
        is MediaItem.Audio -> info
        is MediaItem.File -> info
    }

val MediaItem.Event.mediaSource: MediaSource
    get() = when (this) {
        is MediaItem.Image -> mediaSource
        is MediaItem.Video -> mediaSource
        is MediaItem.Voice -> mediaSource
        is MediaItem.Audio -> mediaSource
        is MediaItem.File -> mediaSource
    }
