// Stand-in: the chat server (a Matrix homeserver), which can't be had here. One in-process server
// keeping accounts (with their admin and locked flags and presence), devices with one access token
// each, profiles, account data, cross-signing identities with the devices they signed and the
// identities each account verified or pinned, rooms with their members, state events (membership
// follows the room's power levels), messages and read receipts, media and to-device messages; it
// answers every call from what it stores and saves it to a JSON file when it is opened with a
// directory. A local HTTP back end (the org stand-in) may serve one at its URL, where the SDK
// stand-in then reaches it. Not the maker's code.
package org.gallarel.rustcomponents.sdk

import java.io.File
import java.util.Random
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

class Homeserver private constructor(
    val serverName: String,
    private val file: File?,
) {
    @Serializable
    data class Device(val deviceId: String, val displayName: String?, val accessToken: String, val lastSeenTs: Long)

    @Serializable
    data class Account(
        val userId: String,
        var password: String,
        var displayName: String? = null,
        var avatarUrl: String? = null,
        val devices: MutableList<Device> = mutableListOf(),
        val accountData: MutableMap<String, String> = mutableMapOf(),
        /** A server admin (the org's admin accounts). */
        var admin: Boolean = false,
        /** A locked account signs in nowhere and its tokens are refused. */
        var locked: Boolean = false,
        val creationTs: Long = System.currentTimeMillis(),
        /** The presence the account's client last set (`online`, `offline`...), its status message and when. */
        var presence: String? = null,
        var statusMsg: String? = null,
        var lastActiveTs: Long? = null,
        /** A deactivated account signs in nowhere again and its user id stays taken. */
        var deactivated: Boolean = false,
    )

    @Serializable
    data class Receipt(val eventId: String, val ts: Long)

    @Serializable
    data class Event(
        val eventId: String,
        val sender: String,
        val type: String,
        val content: String,
        val originServerTs: Long,
        val stateKey: String? = null,
        var redactedBecause: String? = null,
    )

    @Serializable
    data class Room(
        val roomId: String,
        val creator: String,
        val isDirect: Boolean,
        val members: MutableMap<String, String> = mutableMapOf(),
        val state: MutableMap<String, String> = mutableMapOf(),
        val events: MutableList<Event> = mutableListOf(),
        /** The members who forgot the room: their membership stays in its state, but the room is no longer theirs to see. */
        val forgotten: MutableSet<String> = mutableSetOf(),
    )

    @Serializable
    data class ToDeviceMessage(val sender: String, val senderDevice: String, val type: String, val content: String, val encrypted: Boolean = false)

    @Serializable
    data class RoomReport(val roomId: String, val reporter: String, val reason: String, val ts: Long)

    @Serializable
    data class ContentReport(val roomId: String, val eventId: String, val reporter: String, val reason: String, val ts: Long)

    @Serializable
    private data class Stored(
        val accounts: MutableMap<String, Account> = mutableMapOf(),
        val rooms: MutableMap<String, Room> = mutableMapOf(),
        val media: MutableMap<String, String> = mutableMapOf(),
        val inbox: MutableMap<String, MutableList<ToDeviceMessage>> = mutableMapOf(),
        /** Per account, its cross-signing identity: the device that made it and a nonce that a reset renews. */
        val crossSigning: MutableMap<String, String> = mutableMapOf(),
        /** Per account, the devices its identity signed (the verified ones). */
        val signedDevices: MutableMap<String, MutableSet<String>> = mutableMapOf(),
        /** Per account, `verified|user` and `pinned|user` to the identity of that user it verified or accepted. */
        val trust: MutableMap<String, MutableMap<String, String>> = mutableMapOf(),
        val roomReports: MutableList<RoomReport> = mutableListOf(),
        val contentReports: MutableList<ContentReport> = mutableListOf(),
        /** Per room, each member's public read receipt. */
        val receipts: MutableMap<String, MutableMap<String, Receipt>> = mutableMapOf(),
        /** The rooms published in the server's room directory. */
        val directory: MutableSet<String> = mutableSetOf(),
        var counter: Long = 0,
    )

    private val data: Stored = file?.takeIf { it.exists() }?.let { json.decodeFromString<Stored>(it.readText()) } ?: Stored()

    private val mutableChanges = MutableStateFlow(data.counter)

    /** Grows by one on every change; a sync waits on it. */
    val changes: StateFlow<Long> = mutableChanges

    private fun <T> change(block: Stored.() -> T): T = synchronized(this) {
        val result = data.block()
        data.counter++
        file?.let {
            it.parentFile?.mkdirs()
            it.writeText(json.encodeToString(Stored.serializer(), data))
        }
        mutableChanges.value = data.counter
        result
    }

    private fun <T> read(block: Stored.() -> T): T = synchronized(this) { data.block() }

    private fun nextId(sigil: String, withServer: Boolean = true): String {
        val local = UUID.randomUUID().toString().replace("-", "").take(18)
        return if (withServer) "$sigil$local:$serverName" else "$sigil$local"
    }

    fun userIdOf(username: String): String =
        if (username.startsWith("@")) username else "@${username.lowercase()}:$serverName"

    // Accounts and devices

    fun register(username: String, password: String): String = change {
        val userId = userIdOf(username)
        if (accounts.containsKey(userId)) throw ClientException.Generic("M_USER_IN_USE: $userId is taken", null)
        accounts[userId] = Account(userId, password)
        userId
    }

    fun login(username: String, password: String, deviceName: String?): Device = change {
        val account = accounts[userIdOf(username)]
        if (account == null || account.password != password) throw ClientException.Generic("M_FORBIDDEN: invalid username or password", null)
        if (account.locked) throw ClientException.Generic("M_USER_LOCKED: the account is locked", null)
        if (account.deactivated) throw ClientException.Generic("M_USER_DEACTIVATED: the account was deactivated", null)
        newDevice(deviceName).also { account.devices.add(it) }
    }

    private fun newDevice(deviceName: String?) =
        Device(nextId("", false).uppercase().take(10), deviceName, nextId("syt_", false), System.currentTimeMillis())

    /** The account and device that [accessToken] signs in, or null once it was signed out. */
    fun whoAmI(accessToken: String): Pair<String, String>? = read {
        accounts.values.filter { !it.locked }.firstNotNullOfOrNull { account ->
            account.devices.firstOrNull { it.accessToken == accessToken }?.let { account.userId to it.deviceId }
        }
    }

    /** Signs out the account's devices named in [deviceIds] (all of them when null), revoking their tokens; returns how many. */
    fun deleteDevices(userId: String, deviceIds: Collection<String>? = null): Int = change {
        val account = accounts.getValue(userId)
        val gone = account.devices.filter { deviceIds == null || it.deviceId in deviceIds }
        account.devices.removeAll(gone)
        gone.forEach { signedDevices[userId]?.remove(it.deviceId) }
        gone.size
    }

    /** Locks the account (signing out every device) or unlocks it, with [password] as its new one when given. */
    fun setLocked(userId: String, locked: Boolean, password: String? = null): Int {
        val signedOut = if (locked) deleteDevices(userId) else 0
        change {
            val account = accounts.getValue(userId)
            account.locked = locked
            password?.let { account.password = it }
        }
        return signedOut
    }

    fun setAdmin(userId: String, admin: Boolean) = change { accounts.getValue(userId).admin = admin }

    /** Every account, in the order they registered. */
    fun accounts(): List<Account> = read { accounts.values.map { it.copy() } }

    /** Keeps the presence the account's client sets, with its status message; the account was active now. */
    fun setPresence(userId: String, presence: String, statusMsg: String?) = change {
        val account = accounts.getValue(userId)
        account.presence = presence
        account.statusMsg = statusMsg
        account.lastActiveTs = System.currentTimeMillis()
    }

    fun logout(accessToken: String) = change {
        accounts.values.forEach { account ->
            account.devices.filter { it.accessToken == accessToken }.forEach { signedDevices[account.userId]?.remove(it.deviceId) }
            account.devices.removeAll { it.accessToken == accessToken }
        }
    }

    /** Deactivates the account, confirmed with its password: every device is signed out; [erase] also forgets its profile. */
    fun deactivate(userId: String, password: String, erase: Boolean) = change {
        val account = accounts.getValue(userId)
        if (account.password != password) throw ClientException.Generic("M_FORBIDDEN: wrong password", null)
        account.deactivated = true
        account.devices.clear()
        signedDevices.remove(userId)
        if (erase) {
            account.displayName = null
            account.avatarUrl = null
            account.accountData.clear()
        }
    }

    fun changePassword(userId: String, oldPassword: String, newPassword: String) = change {
        val account = accounts.getValue(userId)
        if (account.password != oldPassword) throw ClientException.Generic("M_FORBIDDEN: wrong password", null)
        account.password = newPassword
    }

    /**
     * Replaces the account's cross-signing identity with one made on [deviceId], confirmed with the account's password;
     * only that device stays signed.
     */
    fun resetCrossSigning(userId: String, deviceId: String, password: String) = change {
        if (accounts.getValue(userId).password != password) throw ClientException.Generic("M_FORBIDDEN: wrong password", null)
        crossSigning[userId] = deviceId + "|" + nextId("", false)
        signedDevices[userId] = mutableSetOf(deviceId)
    }

    /** Makes the account's identity on [deviceId] when it has none yet (recovery set up for the first time there). */
    fun ensureCrossSigning(userId: String, deviceId: String) = change {
        if (userId !in crossSigning) {
            crossSigning[userId] = deviceId + "|" + nextId("", false)
            signedDevices[userId] = mutableSetOf(deviceId)
        }
    }

    /** The device that made the account's cross-signing identity, if it has one. */
    fun crossSigningDevice(userId: String): String? = read { crossSigning[userId]?.substringBefore('|') }

    /** The account's current identity, if it has one; a reset gives a new one. */
    fun identity(userId: String): String? = read { crossSigning[userId] }

    /** The account's identity signs [deviceId] (verified by a verified device, or unlocked with the recovery key). */
    fun signDevice(userId: String, deviceId: String) = change {
        if (userId in crossSigning) signedDevices.getOrPut(userId) { mutableSetOf() }.add(deviceId)
    }

    fun isDeviceSigned(userId: String, deviceId: String): Boolean = read { deviceId in signedDevices[userId].orEmpty() }

    /** Keeps that [userId] [kind] (`verified` or `pinned`) [identity] of [other]; null forgets it. */
    fun trustIdentity(userId: String, other: String, kind: String, identity: String?) = change {
        val kept = trust.getOrPut(userId) { mutableMapOf() }
        if (identity == null) kept.remove("$kind|$other") else kept["$kind|$other"] = identity
    }

    /** The identity of [other] that [userId] [kind] (`verified` or `pinned`), if it did. */
    fun trustedIdentity(userId: String, other: String, kind: String): String? = read { trust[userId]?.get("$kind|$other") }

    fun devices(userId: String): List<Device> = read { accounts[userId]?.devices?.toList().orEmpty() }

    fun account(userId: String): Account? = read { accounts[userId]?.copy() }

    fun setProfile(userId: String, displayName: String? = null, avatarUrl: String? = null) = change {
        val account = accounts.getValue(userId)
        displayName?.let { account.displayName = it }
        avatarUrl?.let { account.avatarUrl = it }
        Unit
    }

    fun searchUsers(term: String): List<Account> = read {
        accounts.values.filter { it.userId.contains(term, true) || it.displayName?.contains(term, true) == true }.map { it.copy() }
    }

    fun accountData(userId: String, type: String): String? = read { accounts[userId]?.accountData?.get(type) }

    /** Keeps [content] under [type] for the account; null removes it. */
    fun setAccountData(userId: String, type: String, content: String?) = change {
        val accountData = accounts.getValue(userId).accountData
        if (content == null) accountData.remove(type) else accountData[type] = content
    }

    // Media

    fun upload(mimeType: String, bytes: ByteArray): String = change {
        val uri = "mxc://$serverName/" + nextId("", false)
        media[uri] = mimeType + ";" + java.util.Base64.getEncoder().encodeToString(bytes)
        uri
    }

    fun download(uri: String): ByteArray? = read { media[uri]?.substringAfter(";")?.let { java.util.Base64.getDecoder().decode(it) } }

    /** The size in bytes of each stored media file. */
    fun mediaSizes(): List<Int> = read { media.values.map { java.util.Base64.getDecoder().decode(it.substringAfter(";")).size } }

    // Rooms

    /** Creates a room, or a space when [type] is `m.space`; the creator joins it and [invite] are invited. */
    fun createRoom(creator: String, name: String?, topic: String?, isDirect: Boolean, invite: List<String>, type: String? = null): String = change {
        val room = Room(nextId("!"), creator, isDirect)
        rooms[room.roomId] = room
        room.members[creator] = "join"
        addState(room, creator, "m.room.create", "", "{\"creator\":\"$creator\"" + type?.let { ",\"type\":\"$it\"" }.orEmpty() + "}")
        addState(room, creator, "m.room.member", creator, "{\"membership\":\"join\"}")
        addState(room, creator, "m.room.encryption", "", "{\"algorithm\":\"m.megolm.v1.aes-sha2\"}")
        name?.let { addState(room, creator, "m.room.name", "", "{\"name\":${Json.encodeToString(String.serializer(), it)}}") }
        topic?.let { addState(room, creator, "m.room.topic", "", "{\"topic\":${Json.encodeToString(String.serializer(), it)}}") }
        invite.forEach { userId -> room.members[userId] = "invite"; addState(room, creator, "m.room.member", userId, "{\"membership\":\"invite\"}") }
        room.roomId
    }

    private fun Stored.addState(room: Room, sender: String, type: String, stateKey: String, content: String): String {
        val event = Event(nextId("$", false), sender, type, content, System.currentTimeMillis(), stateKey)
        room.events.add(event)
        room.state["$type|$stateKey"] = event.eventId
        return event.eventId
    }

    private fun Stored.room(roomId: String): Room = rooms[roomId] ?: throw ClientException.Generic("M_NOT_FOUND: unknown room $roomId", null)

    /** Sets [userId]'s membership as [sender] asks, if the room's power levels let it; [reason] goes with it (a knock's message). */
    fun setMembership(roomId: String, sender: String, userId: String, membership: String, reason: String? = null) = change {
        val room = room(roomId)
        val current = room.members[userId]
        val joined = room.members[sender] == "join"
        val outranks = powerLevel(room, sender) > powerLevel(room, userId)
        val allowed = when (membership) {
            "join" -> sender == userId && (current in setOf("invite", "join") || current != "ban" && (joinRule(room) == "public" || inAllowedRoom(room, userId)))
            "invite" -> joined && current !in setOf("join", "ban") && powerLevel(room, sender) >= requiredLevel(room, "invite", 0)
            "ban" -> joined && outranks && powerLevel(room, sender) >= requiredLevel(room, "ban", 50)
            // Leaving oneself; removing another (or lifting a ban) takes the kick (ban) level and a higher level than theirs.
            "leave" -> sender == userId && current != "ban" ||
                joined && outranks && powerLevel(room, sender) >= requiredLevel(room, if (current == "ban") "ban" else "kick", 50)
            "knock" -> sender == userId && current !in setOf("join", "invite", "ban") && joinRule(room) in setOf("knock", "knock_restricted")
            else -> false
        }
        if (!allowed) throw ClientException.Generic("M_FORBIDDEN: $sender can't set $userId to $membership in $roomId", null)
        room.members[userId] = membership
        room.forgotten.remove(userId)
        val reasonJson = reason?.let { ",\"reason\":" + Json.encodeToString(String.serializer(), it) }.orEmpty()
        addState(room, sender, "m.room.member", userId, "{\"membership\":\"$membership\"$reasonJson}")
    }

    private fun joinRule(room: Room): String? = stateContent(room, "m.room.join_rules")?.get("join_rule")?.jsonPrimitive?.content

    /** A restricted join rule lets in the members of the rooms its `allow` list names. */
    private fun Stored.inAllowedRoom(room: Room, userId: String): Boolean =
        joinRule(room) in setOf("restricted", "knock_restricted") &&
            (stateContent(room, "m.room.join_rules")?.get("allow") as? JsonArray).orEmpty().any { rule ->
                val allowedId = (rule as? JsonObject)?.get("room_id")?.jsonPrimitive?.content
                allowedId != null && rooms[allowedId]?.members?.get(userId) == "join"
            }

    private fun stateContent(room: Room, type: String): JsonObject? =
        room.state["$type|"]?.let { id -> room.events.firstOrNull { it.eventId == id } }?.let { Json.parseToJsonElement(it.content).jsonObject }

    /** [userId]'s level in the room's `m.room.power_levels`, else 0; the room's creator holds every power whatever they say. */
    private fun powerLevel(room: Room, userId: String): Long {
        if (userId == room.creator) return Long.MAX_VALUE
        val levels = stateContent(room, "m.room.power_levels") ?: return 0
        return (levels["users"] as? JsonObject)?.get(userId)?.jsonPrimitive?.longOrNull ?: levels["users_default"]?.jsonPrimitive?.longOrNull ?: 0
    }

    /** The level the room's power levels ask for [action] (`invite`, `kick`, `ban`, `redact`, `state_default`). */
    private fun requiredLevel(room: Room, action: String, default: Long): Long =
        stateContent(room, "m.room.power_levels")?.get(action)?.jsonPrimitive?.longOrNull ?: default

    /** Removing others takes the kick level, while joined. */
    private fun mayKick(room: Room, sender: String): Boolean =
        room.members[sender] == "join" && powerLevel(room, sender) >= requiredLevel(room, "kick", 50)

    /** Removing others' events takes the redact level. */
    private fun mayRedactOther(room: Room, sender: String): Boolean = powerLevel(room, sender) >= requiredLevel(room, "redact", 50)

    /**
     * Any joined member may change the room's state until its power levels ask for a level: the one they set for [type]
     * (in their `events`), else `state_default`.
     */
    private fun maySendState(room: Room, sender: String, type: String? = null): Boolean =
        room.members[sender] == "join" && powerLevel(room, sender) >=
            ((stateContent(room, "m.room.power_levels")?.get("events") as? JsonObject)?.get(type)?.jsonPrimitive?.longOrNull
                ?: requiredLevel(room, "state_default", 0))

    /** Whether [userId] may change the room's state of [type]. */
    fun maySendState(roomId: String, userId: String, type: String): Boolean = read { maySendState(room(roomId), userId, type) }

    /** Whether [userId] may remove others from the room, and whether it may remove others' events. */
    fun permissions(roomId: String, userId: String): Pair<Boolean, Boolean> = read {
        val room = room(roomId)
        Pair(mayKick(room, userId), mayRedactOther(room, userId))
    }

    fun sendStateEvent(roomId: String, sender: String, type: String, stateKey: String, content: String): String = change {
        val room = room(roomId)
        if (!maySendState(room, sender, type)) throw ClientException.Generic("M_FORBIDDEN: $sender is not in $roomId", null)
        addState(room, sender, type, stateKey, content)
    }

    /** Publishes the room in the server's room directory, or takes it out; as for its state, [sender] must be allowed. */
    fun setDirectoryVisibility(roomId: String, sender: String, published: Boolean) = change {
        if (!maySendState(room(roomId), sender)) throw ClientException.Generic("M_FORBIDDEN: $sender may not publish $roomId", null)
        if (published) directory += roomId else directory -= roomId
    }

    /** The rooms of the room directory whose name, topic or address holds [term] (all of them for a blank one). */
    fun publicRooms(term: String): List<Room> = read {
        directory.mapNotNull { rooms[it] }.filter { room ->
            term.isBlank() || listOf("m.room.name" to "name", "m.room.topic" to "topic", "m.room.canonical_alias" to "alias")
                .any { (type, key) -> stateContent(room, type)?.get(key)?.jsonPrimitive?.content?.contains(term, ignoreCase = true) == true }
        }.map { it.copy(members = it.members.toMutableMap(), state = it.state.toMutableMap(), events = it.events.toMutableList()) }
    }

    fun sendEvent(roomId: String, sender: String, type: String, content: String): String = change {
        val room = room(roomId)
        if (room.members[sender] != "join") throw ClientException.Generic("M_FORBIDDEN: $sender is not in $roomId", null)
        val event = Event(nextId("$", false), sender, type, content, System.currentTimeMillis())
        room.events.add(event)
        event.eventId
    }

    fun redact(roomId: String, sender: String, eventId: String, reason: String?): String = change {
        val room = room(roomId)
        val target = room.events.firstOrNull { it.eventId == eventId } ?: throw ClientException.Generic("M_NOT_FOUND: $eventId", null)
        if (target.sender != sender && !mayRedactOther(room, sender)) throw ClientException.Generic("M_FORBIDDEN: can't redact $eventId", null)
        val redaction = Event(nextId("$", false), sender, "m.room.redaction", "{\"redacts\":\"$eventId\",\"reason\":${Json.encodeToString(String.serializer(), reason ?: "")}}", System.currentTimeMillis())
        room.events.add(redaction)
        val index = room.events.indexOf(target)
        room.events[index] = target.copy(content = "{}", redactedBecause = redaction.eventId)
        redaction.eventId
    }

    /** Keeps [userId]'s report of the room for the server's admins; any member, past or present, may report. */
    fun reportRoom(roomId: String, userId: String, reason: String) = change {
        if (!room(roomId).members.containsKey(userId)) throw ClientException.Generic("M_NOT_FOUND: $userId doesn't know $roomId", null)
        roomReports.add(RoomReport(roomId, userId, reason, System.currentTimeMillis()))
    }

    /** Keeps [userId]'s report of the room's event [eventId] for the server's admins; the reporter must be a member. */
    fun reportContent(roomId: String, userId: String, eventId: String, reason: String) = change {
        val room = room(roomId)
        if (room.members[userId] != "join") throw ClientException.Generic("M_FORBIDDEN: $userId is not in $roomId", null)
        if (room.events.none { it.eventId == eventId }) throw ClientException.Generic("M_NOT_FOUND: $eventId", null)
        contentReports.add(ContentReport(roomId, eventId, userId, reason, System.currentTimeMillis()))
    }

    /** Keeps [eventId] as [userId]'s public read receipt in the room. */
    fun setReceipt(roomId: String, userId: String, eventId: String) = change {
        receipts.getOrPut(roomId) { mutableMapOf() }[userId] = Receipt(eventId, System.currentTimeMillis())
    }

    /** The members' public read receipts in the room. */
    fun receipts(roomId: String): Map<String, Receipt> = read { receipts[roomId].orEmpty().toMap() }

    /** Who is typing in each room, with the moment each notice ends; held in memory only, as a server keeps no typing notices. */
    private val typing = mutableMapOf<String, Map<String, Long>>()

    /** [userId], a joined member, starts typing in the room for [timeoutMs] or stops; each notice counts as a change. */
    fun setTyping(roomId: String, userId: String, isTyping: Boolean, timeoutMs: Long = 30_000) = synchronized(this) {
        if (data.room(roomId).members[userId] != "join") throw ClientException.Generic("M_FORBIDDEN: $userId is not in $roomId", null)
        val now = System.currentTimeMillis()
        val current = typing[roomId].orEmpty().filterValues { it > now }
        typing[roomId] = if (isTyping) current + (userId to now + timeoutMs) else current - userId
        data.counter++
        mutableChanges.value = data.counter
    }

    /** The members typing in the room now. */
    fun typingUsers(roomId: String): List<String> = synchronized(this) {
        val now = System.currentTimeMillis()
        typing[roomId].orEmpty().filterValues { it > now }.keys.toList()
    }

    /** The reports kept about the room. */
    fun roomReports(roomId: String): List<RoomReport> = read { roomReports.filter { it.roomId == roomId } }

    /** The reports kept about the room's events. */
    fun contentReports(roomId: String): List<ContentReport> = read { contentReports.filter { it.roomId == roomId } }

    /** The room whose canonical alias (its `m.room.canonical_alias` state) is [alias], if one is. */
    fun resolveAlias(alias: String): String? = read {
        rooms.values.firstOrNull { room ->
            room.state["m.room.canonical_alias|"]?.let { id -> room.events.firstOrNull { it.eventId == id } }
                ?.let { Json.parseToJsonElement(it.content).jsonObject["alias"]?.jsonPrimitive?.content } == alias
        }?.roomId
    }

    /** Every message sent in any room, less the redacted ones and edits (`m.replace`). */
    fun messages(): List<Event> = read {
        rooms.values.flatMap { room ->
            room.events.filter { event ->
                event.type == "m.room.message" && event.redactedBecause == null &&
                    Json.parseToJsonElement(event.content).jsonObject["m.relates_to"]?.jsonObject?.get("rel_type")?.jsonPrimitive?.content != "m.replace"
            }
        }
    }

    /** The rooms [userId] is invited to, joined or has left, with the membership. */
    fun roomsOf(userId: String): List<Pair<String, String>> = read {
        rooms.values.mapNotNull { room -> room.members[userId]?.takeIf { userId !in room.forgotten }?.let { room.roomId to it } }
    }

    /**
     * A copy of the room as [userId] may see it: a member sees every event; one who left or was removed sees
     * the events up to its leaving; an invitee or knocker only the room's current state.
     */
    fun room(roomId: String, userId: String): Room? = read {
        val room = rooms[roomId]?.takeIf { userId !in it.forgotten } ?: return@read null
        val events = when (room.members[userId]) {
            null -> return@read null
            "join" -> room.events.toList()
            "invite", "knock" -> room.events.filter { it.eventId in room.state.values }
            else -> room.events.take(room.events.indexOfLast { it.type == "m.room.member" && it.stateKey == userId } + 1)
        }
        val visible = events.mapTo(HashSet()) { it.eventId }
        val state = room.state.filterValues { it in visible }.toMutableMap()
        // The state as it stood when the member left.
        events.filter { it.stateKey != null }.forEach { state["${it.type}|${it.stateKey}"] = it.eventId }
        room.copy(members = room.members.toMutableMap(), state = state, events = events.toMutableList())
    }

    /**
     * The room's summary as the server shows it to [userId] before they are in it (a room preview): its current state and
     * members, for a room they are in, invited to or knocked on, one whose join rule lets anyone join or ask to (or lets them in
     * through a room they are in), or one whose history anyone may read; null for any other.
     */
    fun roomPreview(roomId: String, userId: String): Room? = read {
        val room = rooms[roomId] ?: return@read null
        val visible = room.members[userId] in setOf("join", "invite", "knock") || joinRule(room) in setOf("public", "knock", "knock_restricted") ||
            inAllowedRoom(room, userId) || stateContent(room, "m.room.history_visibility")?.get("history_visibility")?.jsonPrimitive?.content == "world_readable"
        if (!visible) return@read null
        room.copy(members = room.members.toMutableMap(), state = room.state.toMutableMap(), events = room.events.filter { it.eventId in room.state.values }.toMutableList())
    }

    /** The rooms that the space [spaceId] lists as its children (`m.space.child` with a `via`), for a member of the space. */
    fun spaceChildren(spaceId: String, userId: String): List<Room> = read {
        val space = rooms[spaceId]?.takeIf { it.members.containsKey(userId) && userId !in it.forgotten }
        space?.state.orEmpty().filter { (key, eventId) ->
            key.startsWith("m.space.child|") && space!!.events.first { it.eventId == eventId }.content.contains("\"via\"")
        }.keys.mapNotNull { rooms[it.substringAfter('|')] }
            .map { it.copy(members = it.members.toMutableMap(), state = it.state.toMutableMap(), events = it.events.toMutableList()) }
    }

    fun forget(roomId: String, userId: String) = change {
        val room = room(roomId)
        if (room.members[userId] == "join") throw ClientException.Generic("M_UNKNOWN: leave $roomId first", null)
        room.forgotten.add(userId)
    }

    // To-device messages

    /** Queues [content] for each listed device; returns per user the devices it could not reach. */
    fun sendToDevice(sender: String, senderDevice: String, type: String, targets: Map<String, List<String>>, content: String, encrypted: Boolean = false): Map<String, List<String>> = change {
        val failures = mutableMapOf<String, List<String>>()
        targets.forEach { (userId, deviceIds) ->
            val known = accounts[userId]?.devices?.map { it.deviceId }.orEmpty()
            deviceIds.forEach { deviceId ->
                if (deviceId in known) {
                    inbox.getOrPut("$userId|$deviceId") { mutableListOf() }.add(ToDeviceMessage(sender, senderDevice, type, content, encrypted))
                } else {
                    failures[userId] = failures[userId].orEmpty() + deviceId
                }
            }
        }
        failures
    }

    /** Hands over and removes what waits for this device, of the types [ofType] takes. */
    fun takeToDevice(userId: String, deviceId: String, ofType: (String) -> Boolean = { true }): List<ToDeviceMessage> = synchronized(this) {
        if (data.inbox["$userId|$deviceId"].orEmpty().none { ofType(it.type) }) return emptyList()
        change {
            val (taken, kept) = inbox.remove("$userId|$deviceId").orEmpty().partition { ofType(it.type) }
            if (kept.isNotEmpty()) inbox["$userId|$deviceId"] = kept.toMutableList()
            taken
        }
    }

    // Sign-in by QR code: a signed-in device offers one, a new device joins it (both then show a check code), the
    // offering device confirms the code, and the new device gets its own device on that account. Offers live in memory.

    private class QrLoginOffer(val userId: String, val offeredBy: String) {
        var checkCode: String? = null
        var confirmed: Boolean? = null
    }

    private val qrLogins = mutableMapOf<String, QrLoginOffer>()

    /** A new offer of the device signed in by [accessToken], in place of its earlier ones; returns its id. */
    fun offerQrLogin(accessToken: String): String = synchronized(qrLogins) {
        val (userId, _) = whoAmI(accessToken) ?: throw ClientException.Generic("M_UNKNOWN_TOKEN: signed out", null)
        qrLogins.values.removeAll { it.offeredBy == accessToken }
        nextId("", false).also { qrLogins[it] = QrLoginOffer(userId, accessToken) }
    }

    /** The scanning device joins the offer; both devices show the returned check code. */
    fun joinQrLogin(offerId: String): String = synchronized(qrLogins) {
        val offer = qrLogins[offerId]?.takeIf { it.checkCode == null } ?: throw HumanQrLoginException.Expired()
        "%02d".format(Random().nextInt(100)).also { offer.checkCode = it }
    }

    /** The offering device confirms the check code it was told; a wrong one declines the sign-in. */
    fun confirmQrLogin(accessToken: String, checkCode: String): Boolean = synchronized(qrLogins) {
        val offer = qrLogins.values.firstOrNull { it.offeredBy == accessToken && it.checkCode != null && it.confirmed == null } ?: return false
        offer.confirmed = offer.checkCode == checkCode
        (qrLogins as Object).notifyAll()
        offer.confirmed == true
    }

    /** The check code of the device that joined the offer of the device signed in by [accessToken] (both show it), if one did. */
    fun qrLoginCheckCode(accessToken: String): String? = synchronized(qrLogins) { qrLogins.values.firstOrNull { it.offeredBy == accessToken }?.checkCode }

    /** Waits for the offering device's answer; once it confirmed, the account gets a new device. */
    fun awaitQrLogin(offerId: String, deviceName: String, timeoutMs: Long = 120_000): Device {
        val deadline = System.currentTimeMillis() + timeoutMs
        val offer = synchronized(qrLogins) {
            val offer = qrLogins[offerId] ?: throw HumanQrLoginException.Expired()
            while (offer.confirmed == null) {
                val left = deadline - System.currentTimeMillis()
                if (left <= 0) throw HumanQrLoginException.Expired()
                (qrLogins as Object).wait(left)
            }
            qrLogins.remove(offerId)
            offer
        }
        if (offer.confirmed != true) throw HumanQrLoginException.Declined()
        return change { newDevice(deviceName).also { accounts.getValue(offer.userId).devices.add(it) } }
    }

    /** Whether a device joined the offer of the device signed in by [accessToken] and its check code awaits confirming. */
    fun isQrLoginJoined(accessToken: String): Boolean = synchronized(qrLogins) {
        qrLogins.values.any { it.offeredBy == accessToken && it.checkCode != null && it.confirmed == null }
    }

    // The other way round, for a new device that shows the code itself (a desktop): it asks, a signed-in device scans
    // the code and grants the sign-in (both then show the check code), and the new device confirms the code it was told.

    private class QrLoginRequest {
        var userId: String? = null
        var checkCode: String? = null
        var confirmed: Boolean? = null
    }

    private val qrLoginRequests = mutableMapOf<String, QrLoginRequest>()

    /** A new device's request to be signed in; returns its id, which its QR code shows. */
    fun requestQrLogin(): String = synchronized(qrLoginRequests) { nextId("", false).also { qrLoginRequests[it] = QrLoginRequest() } }

    /** The device signed in by [accessToken] grants the request [requestId] it scanned; returns the check code. */
    fun grantQrLogin(accessToken: String, requestId: String): String = synchronized(qrLoginRequests) {
        val (userId, _) = whoAmI(accessToken) ?: throw ClientException.Generic("M_UNKNOWN_TOKEN: signed out", null)
        val request = qrLoginRequests[requestId]?.takeIf { it.userId == null } ?: throw HumanQrLoginException.Expired()
        request.userId = userId
        "%02d".format(Random().nextInt(100)).also { request.checkCode = it }
    }

    /** The new device confirms the check code it was told: the right one signs it in to the granting account. */
    fun confirmQrLoginRequest(requestId: String, checkCode: String, deviceName: String): Device {
        val userId = synchronized(qrLoginRequests) {
            val request = qrLoginRequests[requestId]?.takeIf { it.checkCode != null && it.confirmed == null } ?: throw HumanQrLoginException.Expired()
            request.confirmed = request.checkCode == checkCode
            if (request.confirmed != true) throw HumanQrLoginException.Declined()
            request.userId!!
        }
        return change { newDevice(deviceName).also { accounts.getValue(userId).devices.add(it) } }
    }

    /** How the new device answered the granted request [requestId]: null while it has not yet. */
    fun qrLoginRequestConfirmed(requestId: String): Boolean? = synchronized(qrLoginRequests) { qrLoginRequests[requestId]?.confirmed }

    companion object {
        private val json = Json { ignoreUnknownKeys = true }
        private val servers = mutableMapOf<String, Homeserver>()
        private val served = mutableMapOf<String, () -> Homeserver?>()

        /** A new server of this name kept in memory only (the one a local HTTP back end serves). */
        fun inMemory(serverName: String): Homeserver = Homeserver(serverName, null)

        /** Makes the server that [server] gives the one reached at [baseUrl], as that URL's host serves it. */
        fun serve(baseUrl: String, server: (() -> Homeserver?)?) = synchronized(served) {
            if (server == null) served.remove(baseUrl.trimEnd('/')) else served[baseUrl.trimEnd('/')] = server
        }

        /** The server served at [url], if a local back end serves one there. */
        fun servedAt(url: String): Homeserver? = synchronized(served) { served[url.trimEnd('/')] }?.invoke()

        /** The one server of this name in the process; with [directory] it is kept on disk there. */
        fun open(serverName: String, directory: File?): Homeserver = synchronized(servers) {
            val file = directory?.let { File(it, "homeserver-$serverName.json") }
            val key = "$serverName|${file?.absolutePath}"
            servers.getOrPut(key) { Homeserver(serverName, file) }
        }
    }
}
