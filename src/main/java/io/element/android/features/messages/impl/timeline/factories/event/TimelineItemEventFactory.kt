package io.element.android.features.messages.impl.timeline.factories.event

import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemRedactedContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContent
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.EmoteMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.NoticeMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.api.timeline.item.event.TextMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VideoMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Makes the messages screen's item of one event: text, image, video, voice and removed messages; null for the others. */
class TimelineItemEventFactory {
    fun create(item: MatrixTimelineItem.Event): TimelineItem.Event? {
        val event = item.event
        val content = when (val content = event.content) {
            RedactedContent -> TimelineItemRedactedContent
            is MessageContent -> when (val type = content.type) {
                is TextMessageType -> TimelineItemTextContent(type.body, type.formatted)
                is NoticeMessageType -> TimelineItemTextContent(type.body, type.formatted)
                is EmoteMessageType -> TimelineItemTextContent(type.body, type.formatted)
                is ImageMessageType -> TimelineItemImageContent(MediaSource(type.url ?: return null), null, mimeTypeOf(item, "image/*"))
                is VideoMessageType -> TimelineItemVideoContent(MediaSource(type.url ?: return null), null, mimeTypeOf(item, "video/*"))
                is VoiceMessageType -> TimelineItemVoiceContent(
                    eventId = event.eventId,
                    body = type.body,
                    mediaSource = MediaSource(type.url ?: return null),
                    mimeType = mimeTypeOf(item, "audio/ogg"),
                    duration = infoOf(item)?.get("duration")?.jsonPrimitive?.content?.toLongOrNull()?.milliseconds,
                )
                else -> return null
            }
            else -> return null
        }
        return TimelineItem.Event(
            id = item.uniqueId,
            eventId = event.eventId,
            isMine = event.isOwn,
            senderId = event.sender,
            senderDisplayName = (event.senderProfile as? ProfileDetails.Ready)?.displayName,
            content = content,
            sentTimeMillis = event.timestamp,
            teamChatExpiresAt = TeamChatMessageExpiry.expiresAtIn(event.timelineItemDebugInfoProvider().originalJson),
            reactions = event.reactions,
            localSendState = event.localSendState,
        )
    }

    /** The media's type as its event's content info gives it, [fallback] when the event gives none. */
    private fun mimeTypeOf(item: MatrixTimelineItem.Event, fallback: String): String =
        runCatching { infoOf(item)?.get("mimetype")?.jsonPrimitive?.content }.getOrNull() ?: fallback

    /** The content info of the event's media, null when the event gives none. */
    private fun infoOf(item: MatrixTimelineItem.Event): JsonObject? = runCatching {
        val event = Json.parseToJsonElement(item.event.timelineItemDebugInfoProvider().originalJson.orEmpty()).jsonObject
        event["content"]?.jsonObject?.get("info")?.jsonObject
    }.getOrNull()

    /** Metro's assisted factory: one event factory for each timeline's items factory. */
    fun interface Creator {
        fun create(): TimelineItemEventFactory

        class Impl(private val delegateFactory: MetroFactory) : Creator {
            override fun create(): TimelineItemEventFactory = delegateFactory.newInstance()
        }
    }

    class MetroFactory {
        fun newInstance(): TimelineItemEventFactory = TimelineItemEventFactory()
    }
}
