package io.element.android.features.messages.impl.timeline.factories.event

import android.content.ContextWrapper
import android.content.res.Resources
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.poll.impl.model.DefaultPollContentStateFactory
import io.element.android.features.location.api.Location
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemAudioContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemFileContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemLocationContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemPollContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemRedactedContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStateContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStickerContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContent
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.libraries.eventformatter.impl.DefaultTimelineEventFormatter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.AudioMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.EmoteMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.FileMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.LocationMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.NoticeMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.api.timeline.item.event.StateContent
import io.element.android.libraries.matrix.api.timeline.item.event.StickerContent
import io.element.android.libraries.matrix.api.timeline.item.event.TextMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VideoMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Makes the content of the messages screen's item of one event: text, image, video, voice, file, audio, location and removed messages, stickers, and
 * polls as [pollContentStateFactory] shows them (none: no poll), changes of the room's state as [eventFormatter] tells
 * them (none: no change); null for the others. A media's size is written by [fileSizeFormatter] (none: no size).
 */
class TimelineItemContentFactory(
    private val fileSizeFormatter: AndroidFileSizeFormatter? = null,
    private val pollContentStateFactory: DefaultPollContentStateFactory? = null,
    private val eventFormatter: DefaultTimelineEventFormatter? = null,
) {
    fun create(item: MatrixTimelineItem.Event): TimelineItemEventContent? {
        val event = item.event
        return when (val content = event.content) {
            RedactedContent -> TimelineItemRedactedContent
            is PollContent -> TimelineItemPollContent(pollContentStateFactory?.create(event.eventId, event.sender, content) ?: return null)
            is MessageContent -> when (val type = content.type) {
                is TextMessageType -> TimelineItemTextContent(type.body, type.formatted)
                is NoticeMessageType -> TimelineItemTextContent(type.body, type.formatted)
                is EmoteMessageType -> TimelineItemTextContent(type.body, type.formatted)
                is ImageMessageType -> TimelineItemImageContent(
                    mediaSource = MediaSource(type.url ?: return null),
                    thumbnailSource = infoValueOf(item, "thumbnail_url")?.let(::MediaSource),
                    mimeType = mimeTypeOf(item, "image/*"),
                    formattedFileSize = formattedSizeOf(item),
                    filename = type.filename,
                )
                is VideoMessageType -> TimelineItemVideoContent(
                    mediaSource = MediaSource(type.url ?: return null),
                    thumbnailSource = infoValueOf(item, "thumbnail_url")?.let(::MediaSource),
                    mimeType = mimeTypeOf(item, "video/*"),
                    filename = type.filename,
                    duration = infoValueOf(item, "duration")?.toLongOrNull()?.milliseconds ?: Duration.ZERO,
                    formattedFileSize = formattedSizeOf(item),
                )
                is VoiceMessageType -> TimelineItemVoiceContent(
                    eventId = event.eventId,
                    body = type.body,
                    mediaSource = MediaSource(type.url ?: return null),
                    mimeType = mimeTypeOf(item, "audio/ogg"),
                    duration = infoOf(item)?.get("duration")?.jsonPrimitive?.content?.toLongOrNull()?.milliseconds,
                    filename = type.filename,
                )
                is FileMessageType -> TimelineItemFileContent(
                    mediaSource = MediaSource(type.url ?: return null),
                    filename = type.filename ?: type.body,
                    mimeType = mimeTypeOf(item, "application/octet-stream"),
                    formattedFileSize = formattedSizeOf(item),
                )
                is AudioMessageType -> TimelineItemAudioContent(
                    eventId = event.eventId,
                    body = type.body,
                    mediaSource = MediaSource(type.url ?: return null),
                    filename = type.filename ?: type.body,
                    mimeType = mimeTypeOf(item, "audio/*"),
                    duration = infoValueOf(item, "duration")?.toLongOrNull()?.milliseconds,
                    formattedFileSize = formattedSizeOf(item),
                )
                is LocationMessageType -> TimelineItemLocationContent(Location.fromGeoUri(type.geoUri) ?: return null, type.body.takeIf { it.isNotBlank() })
                else -> return null
            }
            is StickerContent -> TimelineItemStickerContent(MediaSource(content.url ?: return null))
            is StateContent -> TimelineItemStateContent(eventFormatter?.format(event) ?: return null)
            else -> return null
        }
    }

    /** The media's type as its event's content info gives it, [fallback] when the event gives none. */
    private fun mimeTypeOf(item: MatrixTimelineItem.Event, fallback: String): String = infoValueOf(item, "mimetype") ?: fallback

    /** The media's size as its event's content info gives it, written by [fileSizeFormatter]; empty when either is missing. */
    private fun formattedSizeOf(item: MatrixTimelineItem.Event): String = infoValueOf(item, "size")?.toLongOrNull()?.let { fileSizeFormatter?.format(it) }.orEmpty()

    /** The value under [key] in the event's content info, null when the event gives none. */
    private fun infoValueOf(item: MatrixTimelineItem.Event, key: String): String? =
        runCatching { infoOf(item)?.get(key)?.jsonPrimitive?.content }.getOrNull()

    /** The content info of the event's media, null when the event gives none. */
    private fun infoOf(item: MatrixTimelineItem.Event): JsonObject? = runCatching {
        val event = Json.parseToJsonElement(item.event.timelineItemDebugInfoProvider().originalJson.orEmpty()).jsonObject
        event["content"]?.jsonObject?.get("info")?.jsonObject
    }.getOrNull()

    /**
     * Metro's factory with the room graph's values: the event formatter (which the first commit's graph hands on in
     * three factories, one for each kind of state change), the session id, the date formatter and the strings. Sizes
     * are written in the strings' language, polls as the session's user sees them; the date formatter is kept for the
     * content kinds this tree doesn't hold.
     */
    class MetroFactory(
        private val eventFormatter: Provider<DefaultTimelineEventFormatter>,
        private val sessionId: Provider<*>,
        @Suppress("unused") private val dateFormatter: Provider<*>,
        private val stringProvider: Provider<*>,
    ) : Factory<TimelineItemContentFactory> {
        override fun invoke(): TimelineItemContentFactory {
            val resources = (stringProvider.invoke() as AndroidStringProvider).resources
            // Android's size formatter reads no more of its context than these resources (their language and direction).
            val context = object : ContextWrapper(null) {
                override fun getResources(): Resources = resources
            }
            return TimelineItemContentFactory(
                AndroidFileSizeFormatter(context, DefaultBuildVersionSdkIntProvider()),
                DefaultPollContentStateFactory(sessionId.invoke() as UserId),
                eventFormatter.invoke(),
            )
        }
    }
}
