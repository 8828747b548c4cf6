package io.element.android.libraries.mediaviewer.impl.datasource

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.AudioMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.FileMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.MessageTypeWithAttachment
import io.element.android.libraries.matrix.api.timeline.item.event.VideoMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The media and files of a joined room's live timeline, as the gallery shows them: newest first. */
class LiveMediaTimeline(
    val room: JoinedRustRoom,
) {
    /** The room's live timeline items, as the gallery filters them. */
    val timelineItems: Flow<List<MatrixTimelineItem>> = room.liveTimeline.timelineItems

    companion object {
        /** The media item of a timeline event: an image, a video, a voice message, an audio or another file with its file; else null. */
        fun mediaItemOf(item: MatrixTimelineItem.Event): MediaItem.Event? {
            val event = item.event
            val type = (event.content as? MessageContent)?.type
            // The file's info as its sender gave it (the event's `info`).
            fun info(key: String) = runCatching {
                Json.parseToJsonElement(event.timelineItemDebugInfoProvider().originalJson!!).jsonObject.getValue("content").jsonObject
                    .getValue("info").jsonObject.getValue(key).jsonPrimitive.content
            }.getOrNull()
            // The file's name (else the message's body), its type as sent (else [mimeType]) and its sender.
            fun mediaInfo(attachment: MessageTypeWithAttachment, mimeType: String) =
                MediaInfo(attachment.filename ?: attachment.body, info("mimetype") ?: mimeType, event.sender.value)
            return when (type) {
                is ImageMessageType -> type.url?.let { url ->
                    MediaItem.Image(event.eventId, mediaInfo(type, "image/*"), MediaSource(url), null)
                }
                is VideoMessageType -> type.url?.let { url ->
                    MediaItem.Video(event.eventId, mediaInfo(type, "video/*"), MediaSource(url), null)
                }
                is VoiceMessageType -> type.url?.let { url ->
                    MediaItem.Voice(
                        event.eventId,
                        mediaInfo(type, "audio/*"),
                        MediaSource(url),
                        info("duration")?.toLongOrNull(),
                    )
                }
                is AudioMessageType -> type.url?.let { url ->
                    MediaItem.Audio(event.eventId, mediaInfo(type, "audio/*"), MediaSource(url))
                }
                is FileMessageType -> type.url?.let { url ->
                    MediaItem.File(event.eventId, mediaInfo(type, "application/octet-stream"), MediaSource(url))
                }
                else -> null
            }
        }
    }

    class MetroFactory(
        private val room: Provider<JoinedRustRoom>,
    ) : Factory<LiveMediaTimeline> {
        override fun invoke(): LiveMediaTimeline = newInstance(room.invoke())

        companion object {
            fun create(room: Provider<JoinedRustRoom>) = MetroFactory(room)

            fun newInstance(room: JoinedRustRoom) = LiveMediaTimeline(room)
        }
    }
}
