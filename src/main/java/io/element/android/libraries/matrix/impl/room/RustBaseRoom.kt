/*
 * Turns a room's state on the server into the app's room model and writes the own account's
 * per-room settings. RustBaseRoom reads the room once when it is built, which throws if the server
 * does not know it. It publishes a RoomInfo at once and re-reads the whole room on each emission
 * of the client's change stream, on its own coroutine scope. A state event is found in two steps:
 * the room's state map takes a `type|stateKey` key to an event id, that event is looked up in the
 * room's events, and its content is parsed as JSON. Per-account values are kept as account data
 * under `<type>|<roomId>` keys: receipts, the unread mark, tags, notification modes and drafts.
 */
package io.element.android.libraries.matrix.impl.room

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembersState
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.api.room.draft.ComposerDraft
import io.element.android.libraries.matrix.api.room.draft.ComposerDraftType
import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility
import io.element.android.libraries.matrix.api.room.join.AllowRule
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPermissions
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevels
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevelsValues
import io.element.android.libraries.matrix.api.room.tombstone.PredecessorRoom
import io.element.android.libraries.matrix.api.room.tombstone.SuccessorRoom
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import org.gallarel.rustcomponents.sdk.Homeserver
import org.gallarel.rustcomponents.sdk.RoomPowerLevels as InnerRoomPowerLevels

/** The join rule that a room's `m.room.join_rules` names, with the rules a restricted one [allowRules] takes. */
internal fun joinRuleOf(value: String?, allowRules: () -> List<AllowRule>): JoinRule = when (value) {
    "public" -> JoinRule.Public
    "knock" -> JoinRule.Knock
    // A room with no join rule reads as invite-only, and any value not listed, `private` among
    // them, reads as Private. The allow list is parsed only for the two restricted kinds.
    null, "invite" -> JoinRule.Invite
    "restricted" -> JoinRule.Restricted(allowRules())
    "knock_restricted" -> JoinRule.KnockRestricted(allowRules())
    else -> JoinRule.Private
}

/**
 * A room as the session sees it, read from the server and refreshed on every change there.
 */
class RustBaseRoom(
    val client: RustMatrixClient,
    override val roomId: RoomId,
) : BaseRoom {
    /**
     * The session id's text is also the own user's id here: it keys the room's member map, it is
     * compared with event senders, and it is both actor and target in join and leave.
     */
    override val sessionId: SessionId = client.sessionId
    /** The server, reached with the session's token (refused once it was revoked). */
    internal val server: Homeserver get() = client.innerClient.homeserver

    /**
     * Every call reads the room fresh from the server. Callers wrap it in runCatching, except the
     * first read into lastRead, so building a room the server does not know throws.
     */
    private fun snapshot(): Homeserver.Room = server.room(roomId.value, sessionId.value) ?: error("Room $roomId is not known")

    /** The room as last read, which the session keeps: read without the server once this phone was signed out. */
    private var lastRead: Homeserver.Room = snapshot()

    /**
     * This is seeded from the first read, so roomInfoFlow has a value before any change arrives.
     */
    private val mutableRoomInfo = MutableStateFlow(roomInfoOf(lastRead))
    override val roomInfoFlow: StateFlow<RoomInfo> = mutableRoomInfo

    /**
     * The list stays Unknown until updateMembers is first called. The refresh loop tests for
     * exactly this state to decide whether members are kept up to date.
     */
    private val mutableMembers = MutableStateFlow<RoomMembersState>(RoomMembersState.Unknown)
    override val membersStateFlow: StateFlow<RoomMembersState> = mutableMembers

    // A child of the session scope, so it also ends with the session.
    override val roomCoroutineScope: CoroutineScope = client.sessionCoroutineScope.let {
        // The SupervisorJob takes the session scope's Job as parent, so cancelling the session
        // cancels the room's work. A failing child does not cancel its siblings or the session.
        CoroutineScope(it.coroutineContext + SupervisorJob(it.coroutineContext[Job]))
    }

    /**
     * This block must stay below mutableRoomInfo, mutableMembers and roomCoroutineScope, because
     * Kotlin runs initializers in order and the collector uses all three.
     */
    init {
        roomCoroutineScope.launch {
            // What a change contains is ignored: each emission leads to a full re-read of the
            // room.
            client.innerClient.changes.collect {
                // A read that throws, such as one refused once the token was revoked, skips only
                // that change. The loop keeps running and the flows keep their last values.
                runCatching {
                    server.room(roomId.value, sessionId.value)?.let {
                        // lastRead is updated before the info, so predecessorRoom reads the same
                        // read as roomInfoFlow.
                        lastRead = it
                        mutableRoomInfo.value = roomInfoOf(it)
                        // Members once read follow the room's membership changes (a removal, a ban, a leave) as its info does.
                        if (mutableMembers.value != RoomMembersState.Unknown) updateMembers()
                    }
                }
            }
        }
    }

    private fun roomInfoOf(room: Homeserver.Room): RoomInfo {
        val membership = room.members[sessionId.value]
        // An inviter is found only while the own membership is `invite`. It is the sender of the
        // newest member event whose state key is the own user.
        val inviteEvent = room.events.lastOrNull { it.type == "m.room.member" && it.stateKey == sessionId.value && membership == "invite" }
        val rawName = stateValue(room, "m.room.name", "name")
        // Heroes are the other users who have joined or are invited. Their names and avatars come
        // from their accounts on the server.
        val heroes = room.members.filter { (userId, membership) -> userId != sessionId.value && membership in setOf("join", "invite") }
            .keys.map { userId -> memberOf(UserId(userId), null).let { MatrixUser(it.userId, it.displayName, it.avatarUrl) } }
        // Name example: there is no `m.room.name`, and the heroes are a user named Alice and
        // `@bob:x` with no display name. The name becomes "Alice, @bob:x". With no heroes it is
        // null.
        return RoomInfo(
            id = roomId,
            // A room without a name is called after the people in it.
            name = rawName ?: heroes.map { it.displayName ?: it.userId.value }.takeIf { it.isNotEmpty() }?.joinToString(),
            rawName = rawName,
            topic = stateValue(room, "m.room.topic", "topic"),
            avatarUrl = stateValue(room, "m.room.avatar", "url"),
            isDirect = room.isDirect,
            currentUserMembership = when (membership) {
                "join" -> CurrentUserMembership.JOINED
                "invite" -> CurrentUserMembership.INVITED
                "ban" -> CurrentUserMembership.BANNED
                "knock" -> CurrentUserMembership.KNOCKED
                else -> CurrentUserMembership.LEFT
            },
            joinedMembersCount = room.members.values.count { it == "join" }.toLong(),
            invitedMembersCount = room.members.values.count { it == "invite" }.toLong(),
            inviter = inviteEvent?.let { memberOf(UserId(it.sender), room.members[it.sender]) },
            joinRule = joinRuleOf(stateValue(room, "m.room.join_rules", "join_rule")) { allowRules(room) },
            creator = room.creator,
            heroes = heroes,
            isEncrypted = room.state.containsKey("m.room.encryption|"),
            isSpace = stateValue(room, "m.room.create", "type") == "m.space",
            canonicalAlias = stateValue(room, "m.room.canonical_alias", "alias")?.let(::RoomAlias),
            alternativeAliases = (stateContent(room, "m.room.canonical_alias")?.get("alt_aliases") as? JsonArray).orEmpty()
                .map { RoomAlias(it.jsonPrimitive.content) },
            // The server lets the creator remove members and redact anything, with or without power levels.
            privilegedCreatorRole = true,
            creators = listOf(UserId(room.creator)),
            roomPowerLevels = stateContent(room, "m.room.power_levels")?.let { content ->
                RoomPowerLevels(
                    users = (content["users"] as? JsonObject).orEmpty().map { (userId, level) -> UserId(userId) to level.jsonPrimitive.long }.toMap(),
                    usersDefault = content["users_default"]?.jsonPrimitive?.long ?: 0L,
                )
            },
            numUnreadMessages = unreadMessages(room),
            isMarkedUnread = server.accountData(sessionId.value, "m.marked_unread|${roomId.value}")
                ?.let { Json.parseToJsonElement(it).jsonObject["unread"]?.jsonPrimitive?.content == "true" } == true,
            userDefinedNotificationMode = server.accountData(sessionId.value, "$NOTIFICATION_MODE|${roomId.value}")
                ?.let(RoomNotificationMode::valueOf),
            isTombstoned = room.state.containsKey("m.room.tombstone|"),
            successorRoom = stateValue(room, "m.room.tombstone", "replacement_room")?.let { SuccessorRoom(RoomId(it)) },
            isFavorite = server.accountData(sessionId.value, "m.tag|${roomId.value}")?.contains("\"m.favourite\"") == true,
            historyVisibility = when (val value = stateValue(room, "m.room.history_visibility", "history_visibility")) {
                // A room without `m.room.history_visibility` state reads as Shared.
                null -> RoomHistoryVisibility.Shared
                "joined" -> RoomHistoryVisibility.Joined
                "invited" -> RoomHistoryVisibility.Invited
                "shared" -> RoomHistoryVisibility.Shared
                "world_readable" -> RoomHistoryVisibility.WorldReadable
                else -> RoomHistoryVisibility.Custom(value)
            },
        )
    }

    /** Messages from others after the newest event the own user has a receipt for (edits left out). */
    private fun unreadMessages(room: Homeserver.Room): Long {
        // Each receipt type has its own account-data entry, for example `m.receipt.read|<roomId>`,
        // holding one event id; markAsRead writes these entries.
        val read = ReceiptType.entries.mapNotNull { server.accountData(sessionId.value, "m.receipt.${it.name.lowercase()}|${roomId.value}") }
        // The newest event that any receipt points at sets the start. Example: events e1 to e4
        // with a receipt on e2 give a start of 2, so only e3 and e4 are counted. With no receipt
        // found, indexOfLast gives -1 and every event is counted.
        val start = room.events.indexOfLast { it.eventId in read } + 1
        // Redacted events do not count. Edits are left out by a text search for `"m.replace"` in
        // the content.
        return room.events.drop(start).count { event ->
            event.sender != sessionId.value && event.redactedBecause == null &&
                event.type in setOf("m.room.message", "m.sticker", "m.poll.start") && !event.content.contains("\"m.replace\"")
        }.toLong()
    }

    /** The rooms whose members a restricted join rule lets in (its `allow` list), and the rules it names otherwise. */
    private fun allowRules(room: Homeserver.Room): List<AllowRule> =
        (stateContent(room, "m.room.join_rules")?.get("allow") as? JsonArray).orEmpty().map { rule ->
            val roomId = (rule as? JsonObject)?.get("room_id")?.jsonPrimitive?.content
            // An entry becomes a RoomMembership only if it is an object with a `room_id` and the
            // type `m.room_membership`. Any other entry keeps its JSON text, which updateJoinRule
            // in JoinedRustRoom parses back when it writes the rule.
            if (roomId != null && rule["type"]?.jsonPrimitive?.content == "m.room_membership") AllowRule.RoomMembership(roomId) else AllowRule.Custom(rule.toString())
        }

    /** The room this one replaced (the `predecessor` of its `m.room.create`), if any. */
    fun predecessorRoom(): PredecessorRoom? = (stateContent(lastRead, "m.room.create")?.get("predecessor") as? JsonObject)
        ?.get("room_id")?.jsonPrimitive?.content?.let { PredecessorRoom(RoomId(it)) }

    /**
     * Only the empty state key is looked up (`type|`). The result is null when the room has no
     * such state or its event is not among the room's events.
     */
    private fun stateContent(room: Homeserver.Room, type: String): JsonObject? =
        room.state["$type|"]?.let { id -> room.events.firstOrNull { it.eventId == id } }?.let { Json.parseToJsonElement(it.content).jsonObject }

    /**
     * This gives the text of one top-level key of that state's content, or null when the state or
     * the key is missing.
     */
    private fun stateValue(room: Homeserver.Room, type: String, key: String): String? =
        stateContent(room, type)?.get(key)?.jsonPrimitive?.content

    /**
     * The display name and avatar come from the user's account on the server, not from the room's
     * member event. A membership that is null or not listed maps to LEAVE, as happens for an
     * inviter absent from the member map.
     */
    private fun memberOf(userId: UserId, membership: String?): RoomMember {
        val account = server.account(userId.value)
        return RoomMember(
            userId = userId,
            displayName = account?.displayName,
            avatarUrl = account?.avatarUrl,
            membership = when (membership) {
                "join" -> RoomMembershipState.JOIN
                "invite" -> RoomMembershipState.INVITE
                "ban" -> RoomMembershipState.BAN
                "knock" -> RoomMembershipState.KNOCK
                else -> RoomMembershipState.LEAVE
            },
        )
    }

    /**
     * The whole list is replaced from a fresh read. A failure becomes Error, which is not Unknown,
     * so the refresh loop keeps calling this on each later change.
     */
    override suspend fun updateMembers() {
        mutableMembers.value = runCatching {
            RoomMembersState.Ready(snapshot().members.map { (userId, membership) -> memberOf(UserId(userId), membership) }.toImmutableList())
        }.getOrElse { RoomMembersState.Error(it) }
    }

    /**
     * A user with any recorded membership, leave or ban included, is found. Only a user missing
     * from the member map gives a failure.
     */
    override suspend fun getUpdatedMember(userId: UserId): Result<RoomMember> = runCatching {
        memberOf(userId, snapshot().members[userId.value] ?: error("$userId is not a member of $roomId"))
    }

    override suspend fun getDirectRoomMember(): RoomMember? {
        val room = snapshot()
        // Only a room flagged direct has a direct member. It is the first other entry in the
        // member map, whatever its membership.
        if (!room.isDirect) return null
        return room.members.entries.firstOrNull { it.key != sessionId.value }?.let { memberOf(UserId(it.key), it.value) }
    }

    /**
     * The avatar comes from memberOf, so it is the account's avatar, and it fails the same way
     * getUpdatedMember does for a non-member.
     */
    override suspend fun userAvatarUrl(userId: UserId): Result<String?> = runCatching {
        memberOf(userId, snapshot().members[userId.value] ?: error("$userId is not a member of $roomId")).avatarUrl
    }

    /** Keeps the latest event of the room as read by the account; a public read receipt goes to the room's receipts. */
    override suspend fun markAsRead(receiptType: ReceiptType): Result<Unit> = runCatching {
        // The newest event in the room's events is marked as read. An empty room stores nothing
        // and still succeeds.
        snapshot().events.lastOrNull()?.let { event ->
            server.setAccountData(sessionId.value, "m.receipt.${receiptType.name.lowercase()}|${roomId.value}", event.eventId)
            // Every receipt type updates the account data that unreadMessages reads, but only READ
            // also sends a receipt the room's members see.
            if (receiptType == ReceiptType.READ) server.setReceipt(roomId.value, sessionId.value, event.eventId)
        }
        Unit
    }

    override suspend fun roomPermissions(): Result<RoomPermissions> = runCatching {
        RoomPermissions(InnerRoomPowerLevels(server, roomId.value, sessionId.value))
    }

    /** The levels the room's power levels ask for each action, with the server's defaults for those they leave out. */
    suspend fun powerLevels(): Result<RoomPowerLevelsValues> = runCatching {
        // With no power-levels state, the content is empty and every value below takes its
        // default.
        val content = stateContent(snapshot(), "m.room.power_levels") ?: JsonObject(emptyMap())
        fun level(key: String, default: Long) = content[key]?.jsonPrimitive?.long ?: default
        val stateDefault = level("state_default", 0)
        // Example: content `{"ban":100,"events":{"m.room.name":75}}` gives ban 100, kick 50,
        // invite 0 and roomName 75. roomTopic is 0, because a missing `state_default` falls back
        // to 0.
        fun stateLevel(type: String) = (content["events"] as? JsonObject)?.get(type)?.jsonPrimitive?.long ?: stateDefault
        RoomPowerLevelsValues(
            ban = level("ban", 50),
            invite = level("invite", 0),
            kick = level("kick", 50),
            sendEvents = level("events_default", 0),
            redactEvents = level("redact", 50),
            roomName = stateLevel("m.room.name"),
            roomAvatar = stateLevel("m.room.avatar"),
            roomTopic = stateLevel("m.room.topic"),
            spaceChild = stateLevel("m.space.child"),
        )
    }

    /** Marks the room unread for the account, or clears the mark. */
    suspend fun setUnreadFlag(isUnread: Boolean): Result<Unit> = runCatching {
        // roomInfoOf reads the `unread` value by its text, so the boolean written here matches its
        // "true" test.
        server.setAccountData(sessionId.value, "m.marked_unread|${roomId.value}", "{\"unread\":$isUnread}")
    }

    /** Tags the room favourite for the account (`m.tag`), or removes the tag. */
    suspend fun setIsFavorite(isFavorite: Boolean): Result<Unit> = runCatching {
        // Without the flag, null is passed. roomInfoOf treats both a missing entry and text
        // without the quoted `m.favourite` as not favourite.
        server.setAccountData(sessionId.value, "m.tag|${roomId.value}", if (isFavorite) "{\"tags\":{\"m.favourite\":{}}}" else null)
    }

    /** Keeps the mode the own user chose for the room on its account; null goes back to the default. */
    suspend fun setNotificationMode(mode: RoomNotificationMode?): Result<Unit> = runCatching {
        // The mode is stored by its enum name, which roomInfoOf turns back with valueOf into
        // userDefinedNotificationMode. The defaults of RustNotificationSettingsService live under
        // a different account-data type.
        server.setAccountData(sessionId.value, "$NOTIFICATION_MODE|${roomId.value}", mode?.name)
    }

    /** Keeps [draft] as the room's draft (the thread's, under [threadRoot]) on the account, so a later sign-in finds it. */
    suspend fun saveComposerDraft(draft: ComposerDraft, threadRoot: ThreadId?): Result<Unit> = runCatching {
        val content = buildJsonObject {
            put("plain_text", draft.plainText)
            put("html_text", draft.htmlText)
            // loadComposerDraft does not read `type` back and always returns NewMessage.
            put("type", when (draft.draftType) { ComposerDraftType.NewMessage -> "new_message" })
        }
        // Example key for the room's main draft: `m.composer_draft|<roomId>|`, with an empty
        // thread part. loadComposerDraft must build the same key to find it.
        server.setAccountData(sessionId.value, "$COMPOSER_DRAFT|${roomId.value}|${threadRoot?.value.orEmpty()}", content.toString())
    }

    /** The draft kept for the room (the thread's, under [threadRoot]); null when there is none. */
    suspend fun loadComposerDraft(threadRoot: ThreadId?): Result<ComposerDraft?> = runCatching {
        server.accountData(sessionId.value, "$COMPOSER_DRAFT|${roomId.value}|${threadRoot?.value.orEmpty()}")?.let { stored ->
            val content = Json.parseToJsonElement(stored).jsonObject
            // A stored draft without `plain_text` makes getValue throw, which the result carries
            // as a failure. A missing or JSON-null `html_text` gives null.
            ComposerDraft(
                plainText = content.getValue("plain_text").jsonPrimitive.content,
                htmlText = content["html_text"]?.jsonPrimitive?.contentOrNull,
                draftType = ComposerDraftType.NewMessage,
            )
        }
    }

    /** Asks the server whether the room is encrypted. */
    suspend fun getUpdatedIsEncrypted(): Result<Boolean> = runCatching { snapshot().state.containsKey("m.room.encryption|") }

    override suspend fun reportRoom(reason: String): Result<Unit> = runCatching { server.reportRoom(roomId.value, sessionId.value, reason) }

    override suspend fun reportContent(eventId: EventId, reason: String): Result<Unit> =
        runCatching { server.reportContent(roomId.value, sessionId.value, eventId.value, reason) }

    /**
     * Join and leave set the own membership, with the own id as both actor and target.
     * JoinedRustRoom invites and kicks through the same call.
     */
    override suspend fun join(): Result<Unit> = runCatching { server.setMembership(roomId.value, sessionId.value, sessionId.value, "join") }

    override suspend fun leave(): Result<Unit> = runCatching { server.setMembership(roomId.value, sessionId.value, sessionId.value, "leave") }

    override suspend fun forget(): Result<Unit> = runCatching { server.forget(roomId.value, sessionId.value) }

    /**
     * Cancelling the scope stops the refresh loop, and the flows then keep their last values.
     * JoinedRustRoom.destroy closes its timeline before calling this.
     */
    override fun destroy() {
        roomCoroutineScope.cancel()
    }

    /**
     * These are account-data type prefixes. Each key adds `|<roomId>`, and drafts also add
     * `|<thread id>`.
     */
    private companion object {
        const val NOTIFICATION_MODE = "m.room_notification_mode"
        const val COMPOSER_DRAFT = "m.composer_draft"
    }
}
