package io.element.android.libraries.matrix.impl.timeline

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.matrix.api.core.UniqueId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.IntentionalMention
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.EmoteMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.EventContent
import io.element.android.libraries.matrix.api.timeline.item.event.EventTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.FileMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.NoticeMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.OtherMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.OtherState
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.api.timeline.item.event.StateContent
import io.element.android.libraries.matrix.api.timeline.item.event.StickerContent
import io.element.android.libraries.matrix.api.timeline.item.event.TextMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.TimelineItemDebugInfo
import io.element.android.libraries.matrix.api.timeline.item.event.UnknownContent
import io.element.android.libraries.matrix.api.timeline.item.event.VideoMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.matrix.impl.room.RustBaseRoom
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.gallarel.rustcomponents.sdk.Homeserver
import org.gallarel.rustcomponents.sdk.Timeline as InnerTimeline
import org.gallarel.rustcomponents.sdk.TimelineDiff

/**
 * The live timeline of a joined room: the room's events as the server keeps them, oldest first.
 */
class RustTimeline(
    private val room: RustBaseRoom,
) : Timeline {
    private val server = room.server

    override val timelineItems: Flow<List<MatrixTimelineItem>> = callbackFlow {
        val handle = InnerTimeline(server, room.roomId.value, room.sessionId.value).addListener(TimelineDiffListener(this))
        awaitClose { handle.cancel() }
    }
        .buffer(Channel.UNLIMITED)
        .scan(emptyList<Homeserver.Event>()) { events, diffs -> diffs.fold(events, ::applyDiff) }
        .drop(1)
        .map { events -> events.filter { it.type != "m.room.redaction" }.map(::itemOf) }

    private fun applyDiff(events: List<Homeserver.Event>, diff: TimelineDiff): List<Homeserver.Event> = when (diff) {
        is TimelineDiff.Reset -> diff.values
        is TimelineDiff.Append -> events + diff.values
        is TimelineDiff.Set -> events.toMutableList().also { it[diff.index] = diff.value }
    }

    private fun itemOf(event: Homeserver.Event): MatrixTimelineItem {
        val account = server.account(event.sender)
        return MatrixTimelineItem.Event(
            UniqueId(event.eventId),
            EventTimelineItem(
                eventId = EventId(event.eventId),
                transactionId = null,
                isOwn = event.sender == room.sessionId.value,
                sender = UserId(event.sender),
                senderProfile = account?.let { ProfileDetails.Ready(it.displayName, it.avatarUrl) } ?: ProfileDetails.Unavailable,
                timestamp = event.originServerTs,
                content = contentOf(event),
                localSendState = null,
                timelineItemDebugInfoProvider = { TimelineItemDebugInfo(originalJsonOf(event)) },
            ),
        )
    }

    private fun originalJsonOf(event: Homeserver.Event): String = buildJsonObject {
        put("event_id", event.eventId)
        put("sender", event.sender)
        put("type", event.type)
        put("origin_server_ts", event.originServerTs)
        event.stateKey?.let { put("state_key", it) }
        put("content", Json.parseToJsonElement(event.content))
    }.toString()

    private fun contentOf(event: Homeserver.Event): EventContent {
        if (event.redactedBecause != null) return RedactedContent
        val json = Json.parseToJsonElement(event.content).jsonObject
        fun str(key: String) = json[key]?.jsonPrimitive?.content
        if (event.stateKey != null) {
            return StateContent(
                event.stateKey!!,
                when (event.type) {
                    "m.room.member" -> OtherState.RoomMembership(event.stateKey!!, str("membership").orEmpty())
                    "m.room.name" -> OtherState.RoomName(str("name"))
                    "m.room.topic" -> OtherState.RoomTopic(str("topic"))
                    else -> OtherState.Custom(event.type)
                },
            )
        }
        if (event.type == "m.sticker") return StickerContent(str("body").orEmpty())
        if (event.type != "m.room.message") return UnknownContent(event.type)
        val body = str("body").orEmpty()
        val type = when (val msgType = str("msgtype")) {
            "m.text" -> TextMessageType(body, str("formatted_body"))
            "m.notice" -> NoticeMessageType(body, str("formatted_body"))
            "m.emote" -> EmoteMessageType(body, str("formatted_body"))
            "m.image" -> ImageMessageType(str("filename"), body, str("url"))
            "m.video" -> VideoMessageType(str("filename"), body, str("url"))
            "m.audio" -> VoiceMessageType(str("filename"), body, str("url"))
            "m.file" -> FileMessageType(str("filename"), body, str("url"))
            else -> OtherMessageType(msgType.orEmpty(), body)
        }
        val inReplyTo = (json["m.relates_to"] as? JsonObject)?.get("m.in_reply_to")?.jsonObject?.get("event_id")?.jsonPrimitive?.content
        return MessageContent(body, inReplyTo?.let(::EventId), false, type)
    }

    private fun textContent(body: String, htmlBody: String?, mentions: List<IntentionalMention>, replyTo: EventId?): String = buildJsonObject {
        put("msgtype", "m.text")
        put("body", body)
        if (htmlBody != null) {
            put("format", "org.matrix.custom.html")
            put("formatted_body", htmlBody)
        }
        putJsonObject("m.mentions") {
            put("room", mentions.any { it is IntentionalMention.Room })
            put("user_ids", kotlinx.serialization.json.JsonArray(mentions.filterIsInstance<IntentionalMention.User>().map { kotlinx.serialization.json.JsonPrimitive(it.userId.value) }))
        }
        if (replyTo != null) putJsonObject("m.relates_to") { putJsonObject("m.in_reply_to") { put("event_id", replyTo.value) } }
        TeamChatMessageExpiry.outgoingExpiresAt(room.roomId)?.let { put(TeamChatMessageExpiry.CONTENT_KEY, it) }
    }.toString()

    override suspend fun sendMessage(body: String, htmlBody: String?, intentionalMentions: List<IntentionalMention>): Result<Unit> = runCatching {
        server.sendEvent(room.roomId.value, room.sessionId.value, "m.room.message", textContent(body, htmlBody, intentionalMentions, null))
        Unit
    }

    override suspend fun replyMessage(repliedToEventId: EventId, body: String, htmlBody: String?, intentionalMentions: List<IntentionalMention>): Result<Unit> = runCatching {
        server.sendEvent(room.roomId.value, room.sessionId.value, "m.room.message", textContent(body, htmlBody, intentionalMentions, repliedToEventId))
        Unit
    }

    override suspend fun toggleReaction(emoji: String, eventId: EventId): Result<Unit> = runCatching {
        val annotation = buildJsonObject {
            putJsonObject("m.relates_to") {
                put("rel_type", "m.annotation")
                put("event_id", eventId.value)
                put("key", emoji)
            }
        }
        val own = server.room(room.roomId.value, room.sessionId.value)?.events.orEmpty().firstOrNull {
            it.type == "m.reaction" && it.sender == room.sessionId.value && it.redactedBecause == null && Json.parseToJsonElement(it.content) == annotation
        }
        if (own != null) {
            server.redact(room.roomId.value, room.sessionId.value, own.eventId, null)
        } else {
            server.sendEvent(room.roomId.value, room.sessionId.value, "m.reaction", annotation.toString())
        }
        Unit
    }

    override suspend fun redactEvent(eventId: EventId, reason: String?): Result<Unit> = runCatching {
        server.redact(room.roomId.value, room.sessionId.value, eventId.value, reason)
        Unit
    }

    override suspend fun getLatestEventId(): Result<EventId?> = runCatching {
        server.room(room.roomId.value, room.sessionId.value)?.events?.lastOrNull()?.eventId?.let(::EventId)
    }

    override fun close() = Unit
}
