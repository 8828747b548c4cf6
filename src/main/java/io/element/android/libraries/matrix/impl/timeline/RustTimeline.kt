/*
 * Builds a room's timeline items from the SDK's event diffs, and sends the room's messages, polls,
 * reactions, edits and redactions as Matrix event JSON. timelineItems folds each batch of
 * TimelineDiff values into a list of events and combines it with the room's receipts on every
 * server change. It turns each visible event into a MatrixTimelineItem and then appends the failed
 * local echoes held in failedSends. Every event built here and sent through send passes through
 * inThread, so a thread timeline marks what it sends as thread answers. keepFailed turns a refused
 * text message or reply into a failed echo, and stores a retry closure in retries until retrySend
 * runs it.
 */
package io.element.android.libraries.matrix.impl.timeline

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.UniqueId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.poll.PollAnswer
import io.element.android.libraries.matrix.api.poll.PollKind
import io.element.android.libraries.matrix.api.room.IntentionalMention
import io.element.android.libraries.matrix.api.room.location.AssetType
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.AudioMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.EmoteMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.EventContent
import io.element.android.libraries.matrix.api.timeline.item.event.EventTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.FileMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState
import io.element.android.libraries.matrix.api.timeline.item.event.LocationMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.NoticeMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.OtherMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.OtherState
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.timeline.item.event.Receipt
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.api.timeline.item.event.StateContent
import io.element.android.libraries.matrix.api.timeline.item.event.StickerContent
import io.element.android.libraries.matrix.api.timeline.item.event.TextMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.TimelineItemDebugInfo
import io.element.android.libraries.matrix.api.timeline.item.event.UnknownContent
import io.element.android.libraries.matrix.api.timeline.item.event.VideoMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.matrix.impl.room.RustBaseRoom
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.scan
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.gallarel.rustcomponents.sdk.Homeserver
import org.gallarel.rustcomponents.sdk.Timeline as InnerTimeline
import org.gallarel.rustcomponents.sdk.TimelineDiff

/**
 * The live timeline of a joined room: the room's events as the server keeps them, oldest first. Given a [threadRoot], what it
 * sends goes into that thread, and a text message or reply the server refuses is kept in [keepFailedIn] (the room's live
 * timeline) if given.
 */
class RustTimeline(
    private val room: RustBaseRoom,
    private val threadRoot: ThreadId? = null,
    private val keepFailedIn: RustTimeline? = null,
) : Timeline {
    /**
     * A getter, so each use reads room.server anew instead of a copy taken at construction.
     */
    private val server get() = room.server

    /** The own messages the server refused, kept after the room's events as failed local echoes, as the SDK's timeline keeps them. */
    private val failedSends = MutableStateFlow(emptyList<MatrixTimelineItem>())

    /** What sends each failed local echo again, by its item's id. */
    private val retries = ConcurrentHashMap<UniqueId, suspend () -> Unit>()

    /** The thread root each failed local echo sent in a thread answers, by its item's id. */
    private val failedThreadRoots = ConcurrentHashMap<UniqueId, String>()

    /**
     * Each collector opens its own SDK timeline and listener. The unlimited buffer keeps diff
     * batches from being dropped while a slow collector works. scan applies the batches in order,
     * starting from an empty list. drop(1) removes that empty seed, so no empty timeline is shown
     * before the first diff. combine emits only after both the events and a first receipts read
     * have arrived. Edits (m.replace) and AGGREGATED types get no item of their own.
     */
    override val timelineItems: Flow<List<MatrixTimelineItem>> = callbackFlow {
        val handle = InnerTimeline(server, room.roomId.value, room.sessionId.value).addListener(TimelineDiffListener(this))
        // awaitClose keeps the callbackFlow open until the collector stops, and then cancels the
        // listener; callbackFlow fails if its block returns without it.
        awaitClose { handle.cancel() }
    }
        .buffer(Channel.UNLIMITED)
        .scan(emptyList<Homeserver.Event>()) { events, diffs -> diffs.fold(events, ::applyDiff) }
        .drop(1)
        // Once the device's token was revoked (signed out from elsewhere) nothing more is read: the items shown last stay.
        .combine(server.changes.mapNotNull { runCatching { server.receipts(room.roomId.value) }.getOrNull() }.distinctUntilChanged()) { events, receipts ->
            runCatching { events.filter { it.type !in AGGREGATED && relatedEventId(it, "m.replace") == null }.map { itemOf(it, events, receipts) } }.getOrNull()
        }
        .filterNotNull()
        .combine(failedSends) { items, failed -> items + failed }

    /** Sends a message of [content]; one the server refuses stays in the timeline as a failed local echo telling why. */
    private fun sendMessageOrKeepFailed(content: String): Result<Unit> = runCatching {
        // The send's failure is caught by runCatching. onFailure then keeps the content, wrapped
        // by inThread as it was sent, in keepFailedIn when one is given, otherwise in this
        // timeline. A thread's refused message therefore shows in the room's live timeline. The
        // retry closure calls this method again, so a second refusal makes a new echo.
        send("m.room.message", Json.parseToJsonElement(content).jsonObject)
    }.onFailure { error -> (keepFailedIn ?: this).keepFailed(inThread(Json.parseToJsonElement(content).jsonObject).toString(), error) { sendMessageOrKeepFailed(content) } }

    /** Keeps the own message of [content] that failed with [error] as a failed local echo; [retry] sends it again. */
    fun keepFailed(content: String, error: Throwable, retry: suspend () -> Unit) {
        // A client that can no longer read the server (its token revoked) keeps no echo either.
        runCatching {
            // The transaction id is the echo's UniqueId and also its key in retries and
            // failedThreadRoots, so retrySend finds all three with one id.
            val transactionId = UUID.randomUUID().toString()
            // The event id is "$" followed by the transaction id, so itemOf can build the echo
            // like a server event. The copy below clears that event id again.
            val event = Homeserver.Event("$$transactionId", room.sessionId.value, "m.room.message", content, System.currentTimeMillis())
            // Empty events and receipts give the echo no reactions, no receipts and no edit. The
            // cast holds because itemOf always builds an Event.
            val echo = itemOf(event, emptyList(), emptyMap()) as MatrixTimelineItem.Event
            // Only content that carries an m.thread relation records a root; isFailedIn checks
            // against this map.
            relatedEventId(event, "m.thread")?.let { failedThreadRoots[UniqueId(transactionId)] = it }
            // An error with no message gives an empty reason.
            val failed = LocalEventSendState.Failed.Unknown(error.message.orEmpty())
            retries[UniqueId(transactionId)] = retry
            // Assigning a new list through += makes the StateFlow emit, and timelineItems then
            // appends the echo after the room's events.
            failedSends.value += echo.copy(UniqueId(transactionId), echo.event.copy(eventId = null, transactionId = transactionId, localSendState = failed))
        }
    }

    /** Sends the failed local echo [id] again: it leaves the timeline, and comes back anew if the send fails again. */
    suspend fun retrySend(id: UniqueId) {
        // The retry is removed first, so a second call with the same id returns at once and the
        // message is resent only once.
        val retry = retries.remove(id) ?: return
        failedThreadRoots.remove(id)
        // The echo leaves failedSends before the resend. A failing retry therefore adds a fresh
        // echo with a new id, not a duplicate of this one.
        failedSends.value = failedSends.value.filterNot { (it as? MatrixTimelineItem.Event)?.uniqueId == id }
        // For echoes made by sendMessageOrKeepFailed, the closure handles its own failure, and its
        // Result is dropped here.
        retry()
    }

    /** Whether [item] is a failed local echo sent as an answer in the thread of [root]. */
    fun isFailedIn(item: MatrixTimelineItem.Event, root: ThreadId): Boolean = failedThreadRoots[item.uniqueId] == root.value

    /**
     * Each branch returns a new list, so the list the scan held before is never changed in place.
     * Example: events [a, b] with Set(1, c) give [a, c]; Append([d]) then gives [a, c, d].
     */
    private fun applyDiff(events: List<Homeserver.Event>, diff: TimelineDiff): List<Homeserver.Event> = when (diff) {
        is TimelineDiff.Reset -> diff.values
        is TimelineDiff.Append -> events + diff.values
        is TimelineDiff.Set -> events.toMutableList().also { it[diff.index] = diff.value }
    }

    /** The event as the timeline shows it; its receipts are the other members' whose latest read is this event. */
    private fun itemOf(event: Homeserver.Event, events: List<Homeserver.Event>, receipts: Map<String, Homeserver.Receipt>): MatrixTimelineItem {
        // A sender whose account the server does not know shows as ProfileDetails.Unavailable.
        val account = server.account(event.sender)
        // Content that fails to parse shows as UnknownContent, so one bad event does not fail the
        // whole list. Receipts keep only other members whose latest read is this event, newest
        // first.
        return MatrixTimelineItem.Event(
            UniqueId(event.eventId),
            EventTimelineItem(
                eventId = EventId(event.eventId),
                transactionId = null,
                isOwn = event.sender == room.sessionId.value,
                sender = UserId(event.sender),
                senderProfile = account?.let { ProfileDetails.Ready(it.displayName, it.avatarUrl) } ?: ProfileDetails.Unavailable,
                timestamp = event.originServerTs,
                content = runCatching { contentOf(event, events) }.getOrElse { UnknownContent(event.type) },
                localSendState = null,
                timelineItemDebugInfoProvider = { TimelineItemDebugInfo(originalJsonOf(event)) },
                reactions = reactionsTo(event, events),
                receipts = receipts.filter { it.value.eventId == event.eventId && it.key != room.sessionId.value }.map { (userId, receipt) -> Receipt(UserId(userId), receipt.ts) }
                    .sortedByDescending { it.timestamp }.toImmutableList(),
            ),
        )
    }

    /** The reactions (`m.annotation`s not redacted) that [events] hold for [event], by key. */
    private fun reactionsTo(event: Homeserver.Event, events: List<Homeserver.Event>): Map<String, List<UserId>> =
        events.filter { it.type == "m.reaction" && it.redactedBecause == null && relatedEventId(it, "m.annotation") == event.eventId }
            .groupBy({ Json.parseToJsonElement(it.content).jsonObject.getValue("m.relates_to").jsonObject["key"]?.jsonPrimitive?.content.orEmpty() }, { UserId(it.sender) })

    /**
     * Rebuilds the event JSON from its fields for debug info. state_key is written only for state
     * events. The content is parsed again so that it nests as an object, not as a quoted string.
     */
    private fun originalJsonOf(event: Homeserver.Event): String = buildJsonObject {
        put("event_id", event.eventId)
        put("sender", event.sender)
        put("type", event.type)
        put("origin_server_ts", event.originServerTs)
        event.stateKey?.let { put("state_key", it) }
        put("content", Json.parseToJsonElement(event.content))
    }.toString()

    /** What [event] shows; a poll gathers the responses and the end that [events] hold for it. */
    private fun contentOf(event: Homeserver.Event, events: List<Homeserver.Event>): EventContent {
        // A redacted event shows none of its content, and this is checked before any parsing.
        if (event.redactedBecause != null) return RedactedContent
        val json = Json.parseToJsonElement(event.content).jsonObject
        fun str(key: String) = json[key]?.jsonPrimitive?.content
        // Any event with a state key shows as state, whatever its type. Only membership, name and
        // topic are read from it; other types keep just their type name.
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
        if (event.type == "m.sticker") return StickerContent(str("body").orEmpty(), str("url"))
        if (event.type == "m.poll.start") return pollContentOf(event, events)
        // Every type other than a state event, sticker, poll start or m.room.message becomes
        // UnknownContent.
        if (event.type != "m.room.message") return UnknownContent(event.type)
        // The sender's latest edit replaces the message's text.
        val edit = events.lastOrNull { it.sender == event.sender && it.redactedBecause == null && relatedEventId(it, "m.replace") == event.eventId }
            ?.let { Json.parseToJsonElement(it.content).jsonObject["m.new_content"]?.jsonObject }
        // Fields come from the edit's m.new_content when there is one, otherwise from the
        // original. Example: the original body is "hi" and the latest edit's new body is "hello",
        // which gives body "hello" and edited true.
        fun shown(key: String) = (edit ?: json)[key]?.jsonPrimitive?.content
        val body = shown("body").orEmpty()
        // msgtype follows the edit too, so an edit can change what kind of message is shown. A
        // missing msgtype gives OtherMessageType with an empty type.
        val type = when (val msgType = shown("msgtype")) {
            "m.text" -> TextMessageType(body, shown("formatted_body"))
            "m.notice" -> NoticeMessageType(body, shown("formatted_body"))
            "m.emote" -> EmoteMessageType(body, shown("formatted_body"))
            "m.image" -> ImageMessageType(shown("filename"), body, shown("url"))
            "m.video" -> VideoMessageType(shown("filename"), body, shown("url"))
            // A voice message is an m.audio that carries the voice marker.
            "m.audio" -> if (json.containsKey(VOICE)) VoiceMessageType(shown("filename"), body, shown("url")) else AudioMessageType(shown("filename"), body, shown("url"))
            "m.file" -> FileMessageType(shown("filename"), body, shown("url"))
            "m.location" -> LocationMessageType(body, shown("geo_uri").orEmpty())
            else -> OtherMessageType(msgType.orEmpty(), body)
        }
        // The reply target is read from m.in_reply_to in the original content, never from the
        // edit.
        val inReplyTo = (json["m.relates_to"] as? JsonObject)?.get("m.in_reply_to")?.jsonObject?.get("event_id")?.jsonPrimitive?.content
        return MessageContent(body, inReplyTo?.let(::EventId), edit != null, type)
    }

    private fun pollContentOf(start: Homeserver.Event, events: List<Homeserver.Event>): PollContent {
        // The creator's latest edit replaces the poll's question, answers and rules.
        val poll = events.lastOrNull { it.sender == start.sender && it.redactedBecause == null && relatedEventId(it, "m.replace") == start.eventId }
            ?.let { Json.parseToJsonElement(it.content).jsonObject.getValue("m.new_content").jsonObject.getValue("m.poll").jsonObject }
            ?: Json.parseToJsonElement(start.content).jsonObject.getValue("m.poll").jsonObject
        // An answer missing m.id or m.text throws here, and itemOf then shows the poll as
        // UnknownContent.
        val answers = poll.getValue("answers").jsonArray.map { PollAnswer(it.jsonObject.text("m.id"), it.jsonObject.text("m.text")) }
        // A poll without max_selections allows one choice.
        val maxSelections = poll["max_selections"]?.jsonPrimitive?.int ?: 1
        // Responses and the end are the events with an m.reference relation to the start, kept in
        // timeline order.
        val related = events.filter { it.redactedBecause == null && relatedEventId(it, "m.reference") == start.eventId }
        // Only the creator's first m.poll.end ends the poll; an end from anyone else is ignored.
        val end = related.firstOrNull { it.type == "m.poll.end" && it.sender == start.sender }
        // Each member's latest response before the end counts; one naming an unknown answer or too many is spoiled.
        val selections = mutableMapOf<String, List<String>>()
        // takeWhile stops at the end event, compared by identity, so responses after it are
        // ignored; with no end, all responses count. A member's later response overwrites the
        // earlier one.
        related.takeWhile { it !== end }.filter { it.type == "m.poll.response" }.forEach { response ->
            val picked = Json.parseToJsonElement(response.content).jsonObject["m.selections"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
            // Example: with max_selections 1, a member who answers ["a"] and then ["a", "b"] keeps
            // an empty selection, because 2 is more than 1.
            selections[response.sender] = picked.takeIf { it.size <= maxSelections && answers.map(PollAnswer::id).containsAll(it) }.orEmpty()
        }
        // votes maps each answer id to the members whose kept selection includes it, so an empty,
        // spoiled selection votes for nothing. Any kind other than UNDISCLOSED reads as Disclosed.
        return PollContent(
            question = poll.getValue("question").jsonObject.text("m.text"),
            kind = if (poll["kind"]?.jsonPrimitive?.content == UNDISCLOSED) PollKind.Undisclosed else PollKind.Disclosed,
            maxSelections = maxSelections,
            answers = answers,
            votes = answers.associate { answer -> answer.id to selections.filterValues { answer.id in it }.keys.map(::UserId) },
            endTime = end?.originServerTs,
        )
    }

    /**
     * Throws when the key is missing or its value is not a primitive.
     */
    private fun JsonObject.text(key: String): String = getValue(key).jsonPrimitive.content

    /** The event that [event] relates to with [relType], if it does. */
    private fun relatedEventId(event: Homeserver.Event, relType: String): String? =
        (Json.parseToJsonElement(event.content).jsonObject["m.relates_to"] as? JsonObject)
            ?.takeIf { it["rel_type"]?.jsonPrimitive?.content == relType }?.get("event_id")?.jsonPrimitive?.content

    private fun relation(relType: String, eventId: EventId): JsonObject = buildJsonObject {
        put("rel_type", relType)
        put("event_id", eventId.value)
    }

    /**
     * Each answer gets a fresh random m.id each time this runs, including the call from editPoll.
     * body carries the question as plain text.
     */
    private fun pollOf(question: String, answers: List<String>, maxSelections: Int, pollKind: PollKind): JsonObject = buildJsonObject {
        putJsonObject("m.poll") {
            putJsonObject("question") { put("m.text", question) }
            put("kind", if (pollKind == PollKind.Undisclosed) UNDISCLOSED else "m.poll.disclosed")
            put("max_selections", maxSelections)
            put("answers", JsonArray(answers.map { answer -> buildJsonObject { put("m.id", UUID.randomUUID().toString()); put("m.text", answer) } }))
        }
        put("body", question)
    }

    private fun send(type: String, content: JsonObject) {
        // Content that already has a rel_type passes through inThread unchanged, so edits,
        // references and poll events keep their own relation.
        server.sendEvent(room.roomId.value, room.sessionId.value, type, inThread(content).toString())
    }

    /** [content] as an answer in the thread of [threadRoot] (a reply keeps its `m.in_reply_to`); one acting on another event stays as it is. */
    private fun inThread(content: JsonObject): JsonObject {
        val relatesTo = content["m.relates_to"] as? JsonObject
        // Content outside a thread timeline, or content that already acts on another event through
        // a rel_type, is returned as it is.
        if (threadRoot == null || relatesTo?.containsKey("rel_type") == true) return content
        // The m.thread keys are added after the existing m.relates_to, so a plain reply keeps its
        // m.in_reply_to. Example: {"m.relates_to":{"m.in_reply_to":{...}}} in thread $r becomes
        // m.relates_to holding m.in_reply_to, rel_type m.thread and event_id $r.
        return JsonObject(content + ("m.relates_to" to JsonObject(relatesTo.orEmpty() + relation("m.thread", EventId(threadRoot.value)))))
    }

    override suspend fun createPoll(question: String, answers: List<String>, maxSelections: Int, pollKind: PollKind): Result<Unit> = runCatching {
        send("m.poll.start", pollOf(question, answers, maxSelections, pollKind))
    }

    /**
     * The edit is typed m.poll.start and relates to the start with m.replace, so the timeline
     * hides it. pollContentOf then reads m.new_content.m.poll from the creator's latest such edit.
     */
    override suspend fun editPoll(pollStartId: EventId, question: String, answers: List<String>, maxSelections: Int, pollKind: PollKind): Result<Unit> = runCatching {
        val poll = pollOf(question, answers, maxSelections, pollKind)
        send(
            "m.poll.start",
            buildJsonObject {
                // Copies m.poll and body to the top level as well, next to m.new_content.
                poll.forEach { (key, value) -> put(key, value) }
                put("m.new_content", poll)
                put("m.relates_to", relation("m.replace", pollStartId))
            },
        )
    }

    override suspend fun sendPollResponse(pollStartId: EventId, answers: List<String>): Result<Unit> = runCatching {
        send(
            "m.poll.response",
            buildJsonObject {
                // Selections are answer ids sent unchecked; pollContentOf checks them against the
                // answers only when the poll is read.
                put("m.relates_to", relation("m.reference", pollStartId))
                put("m.selections", JsonArray(answers.map { JsonPrimitive(it) }))
            },
        )
    }

    override suspend fun endPoll(pollStartId: EventId, text: String): Result<Unit> = runCatching {
        send(
            "m.poll.end",
            buildJsonObject {
                // This end counts only when the poll's creator sends it.
                put("m.relates_to", relation("m.reference", pollStartId))
                put("body", text)
            },
        )
    }

    private fun textContent(body: String, htmlBody: String?, mentions: List<IntentionalMention>, replyTo: EventId?): String = buildJsonObject {
        put("msgtype", "m.text")
        put("body", body)
        // format is written only together with an HTML body.
        if (htmlBody != null) {
            put("format", "org.matrix.custom.html")
            put("formatted_body", htmlBody)
        }
        // m.mentions is always written; with no mentions it holds room false and an empty user_ids
        // list.
        putJsonObject("m.mentions") {
            put("room", mentions.any { it is IntentionalMention.Room })
            put("user_ids", kotlinx.serialization.json.JsonArray(mentions.filterIsInstance<IntentionalMention.User>().map { kotlinx.serialization.json.JsonPrimitive(it.userId.value) }))
        }
        // A reply's relation holds only m.in_reply_to, with no rel_type, so inThread can still add
        // the thread relation.
        if (replyTo != null) putJsonObject("m.relates_to") { putJsonObject("m.in_reply_to") { put("event_id", replyTo.value) } }
        // The expiry field is added only when TeamChatMessageExpiry returns a value for this room.
        TeamChatMessageExpiry.outgoingExpiresAt(room.roomId)?.let { put(TeamChatMessageExpiry.CONTENT_KEY, it) }
    }.toString()

    /**
     * In this class, only sendMessage and replyMessage keep a refused message as a failed echo;
     * the other send methods just return the failure.
     */
    override suspend fun sendMessage(body: String, htmlBody: String?, intentionalMentions: List<IntentionalMention>): Result<Unit> =
        sendMessageOrKeepFailed(textContent(body, htmlBody, intentionalMentions, null))

    override suspend fun replyMessage(repliedToEventId: EventId, body: String, htmlBody: String?, intentionalMentions: List<IntentionalMention>): Result<Unit> =
        sendMessageOrKeepFailed(textContent(body, htmlBody, intentionalMentions, repliedToEventId))

    override suspend fun editMessage(eventId: EventId, body: String, htmlBody: String?, intentionalMentions: List<IntentionalMention>): Result<Unit> = runCatching {
        // The new content is built without a reply target, so its mentions and expiry sit under
        // m.new_content.
        val newContent = Json.parseToJsonElement(textContent(body, htmlBody, intentionalMentions, null)).jsonObject
        send(
            "m.room.message",
            buildJsonObject {
                put("msgtype", "m.text")
                // The top-level "* body" is only the fallback text; contentOf shows the
                // m.new_content of the latest edit instead.
                put("body", "* $body")
                put("m.new_content", newContent)
                put("m.relates_to", relation("m.replace", eventId))
            },
        )
    }

    override suspend fun toggleReaction(emoji: String, eventId: EventId): Result<Unit> = runCatching {
        val annotation = buildJsonObject {
            putJsonObject("m.relates_to") {
                put("rel_type", "m.annotation")
                put("event_id", eventId.value)
                put("key", emoji)
            }
        }
        // An own reaction that is not redacted matches only when its whole content equals this
        // annotation, so a reaction with extra keys is not found and a new one is sent.
        val own = server.room(room.roomId.value, room.sessionId.value)?.events.orEmpty().firstOrNull {
            it.type == "m.reaction" && it.sender == room.sessionId.value && it.redactedBecause == null && Json.parseToJsonElement(it.content) == annotation
        }
        // A matching reaction is redacted; otherwise a new one is sent. The reaction goes to
        // server.sendEvent directly, not through send, so inThread never touches it.
        if (own != null) {
            server.redact(room.roomId.value, room.sessionId.value, own.eventId, null)
        } else {
            server.sendEvent(room.roomId.value, room.sessionId.value, "m.reaction", annotation.toString())
        }
        Unit
    }

    override suspend fun sendLocation(body: String, geoUri: String, description: String?, assetType: AssetType): Result<Unit> = runCatching {
        send(
            "m.room.message",
            buildJsonObject {
                put("msgtype", "m.location")
                put("body", body)
                // geo_uri is written at the top level and again as uri in the location object.
                put("geo_uri", geoUri)
                putJsonObject("org.matrix.msc3488.location") {
                    put("uri", geoUri)
                    if (description != null) put("description", description)
                }
                // PIN gives m.pin, and every other AssetType gives m.self.
                putJsonObject("org.matrix.msc3488.asset") { put("type", if (assetType == AssetType.PIN) "m.pin" else "m.self") }
                // The timestamp is the device's clock at send time.
                put("org.matrix.msc3488.ts", System.currentTimeMillis())
                TeamChatMessageExpiry.outgoingExpiresAt(room.roomId)?.let { put(TeamChatMessageExpiry.CONTENT_KEY, it) }
            },
        )
    }

    override suspend fun redactEvent(eventId: EventId, reason: String?): Result<Unit> = runCatching {
        // The reason may be null, in which case the redaction is sent without one.
        server.redact(room.roomId.value, room.sessionId.value, eventId.value, reason)
        Unit
    }

    override suspend fun getLatestEventId(): Result<EventId?> = runCatching {
        // Returns the last event the server holds for the room, whatever its type. The result is
        // null when the session does not see the room or the room has no events.
        server.room(room.roomId.value, room.sessionId.value)?.events?.lastOrNull()?.eventId?.let(::EventId)
    }

    /** Whether older events are being loaded, and whether any are left: the stand-in hands the whole room at once. */
    data class PaginationStatus(val isPaginating: Boolean, val hasMoreToLoad: Boolean)

    /**
     * The status never changes: never paginating and nothing left to load, which matches paginate
     * returning true.
     */
    val backwardPaginationStatus: StateFlow<PaginationStatus> = MutableStateFlow(PaginationStatus(isPaginating = false, hasMoreToLoad = false))

    /** Loads older ([Timeline.PaginationDirection.BACKWARDS]) events; true once the room's start is reached, as it always is here. */
    suspend fun paginate(direction: Timeline.PaginationDirection): Result<Boolean> = Result.success(true)

    /**
     * Nothing to release here; each timelineItems collector cancels its own listener when it
     * stops.
     */
    override fun close() = Unit

    private companion object {
        /**
         * pollOf writes this value and pollContentOf compares against it, so the two agree on what
         * an undisclosed poll is.
         */
        const val UNDISCLOSED = "m.poll.undisclosed"
        /**
         * Checked on the original content only, so an edit cannot turn audio into voice or voice
         * into audio.
         */
        const val VOICE = "org.matrix.msc3245.voice"

        /** Events that show only through the event they act on (a live location's places, through its share). */
        val AGGREGATED = setOf("m.room.redaction", "m.poll.response", "m.poll.end", "m.reaction", "org.matrix.msc3672.beacon")
    }
}
