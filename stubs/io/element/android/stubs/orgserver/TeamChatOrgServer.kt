/*
 * STAND-IN: a small local stand-in of the app's own HTTP back end (org, admin, invites, catalog,
 * work apps and update files, presence, problem reports), which can't be had. It runs on this machine (loopback, a free port) in
 * tests and runs; the app's base URL settings are pointed at [TeamChatOrgServer.baseUrl]. It serves
 * only the endpoints that libraries/teamchat calls, from the state it stores; it answers nothing
 * canned. Its chat-server routes are answered from [homeserver], the one chat server (the SDK stand-in's
 * Homeserver), which the SDK stand-in also reaches at [baseUrl]; the org back end itself keeps only its own
 * data (settings, invite codes, catalog, welcomes, work apps, updates, reports).
 */
package io.element.android.stubs.orgserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.gallarel.rustcomponents.sdk.Homeserver
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.zip.GZIPInputStream

class TeamChatOrgServer(serverName: String = "chat.example") : AutoCloseable {
    /** An account of the chat server as the org sees it, with the org's own welcome time. */
    class User(
        val userId: String,
        val displayName: String?,
        val admin: Boolean,
        val password: String,
        val locked: Boolean,
        val lastSeenTs: Long?,
        val welcomedTs: Long?,
        val creationTs: Long,
        /** The account's signed-in devices on the chat server. */
        val devices: List<Homeserver.Device>,
    )

    class InviteCode(val code: String, val inviter: String, val createdTs: Long, val expiryTs: Long) {
        var usedBy: String? = null
        var revoked = false
    }

    private val lock = Any()
    private val codes = LinkedHashMap<String, InviteCode>()
    private val welcomes = HashMap<String, Long>()
    private var orgSettings: JsonObject = JsonObject(emptyMap())
    private var welcomeEnabled = false
    private var welcomeText = ""
    /**
     * The org's catalog: until its admin saves one, the org's default (answered with `is_default`), a category for each
     * of the services pages brand and design, print, CNC machining and medical, with no items yet, as the app's seed
     * has them; the app shows what it fetches in place of its seed.
     */
    private var catalog: JsonObject = buildJsonObject {
        put("categories", buildJsonArray {
            listOf("brand" to "Brand and design", "print" to "Print", "cnc" to "CNC machining", "medical" to "Medical").forEach { (key, title) ->
                add(buildJsonObject {
                    put("id", key)
                    put("title", title)
                    put("icon_key", key)
                    put("items", JsonArray(emptyList()))
                })
            }
        })
    }
    private var catalogRevision = 0L
    private var catalogUpdatedTs: Long? = null
    private var workApps: JsonArray = JsonArray(emptyList())
    private val icons = HashMap<String, ByteArray>()
    private val apks = HashMap<String, ByteArray>()
    private val receivedProblemReports = mutableListOf<JsonObject>()

    /** Every problem report received, each as {"user_id": the sender, "report": what was sent}. */
    val problemReports: List<JsonObject> get() = synchronized(lock) { receivedProblemReports.toList() }
    private var emergencyStartedTs: Long? = null
    private val random = SecureRandom()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The org's chat server, whose rooms tell an account's chat partners. */
    var homeserver: Homeserver? = null

    /** Invite allowance, as the org configures it. */
    var codeDays = 7
    var codesPerDay = 5
    var maxActive = 10

    init {
        homeserver = Homeserver.inMemory(serverName)
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        Homeserver.serve(baseUrl) { homeserver }
    }

    val baseUrl: String get() = "http://${server.address.hostString}:${server.address.port}"

    override fun close() {
        Homeserver.serve(baseUrl, null)
        server.stop(0)
    }

    /** The chat server's accounts, as the org sees them. */
    private val users: Map<String, User>
        get() = chat.accounts().associate { account ->
            account.userId to User(
                account.userId, account.displayName, account.admin, account.password, account.locked,
                account.lastActiveTs, welcomes[account.userId], account.creationTs, account.devices.toList(),
            )
        }

    private val chat: Homeserver get() = homeserver!!

    /**
     * Registers an account on the chat server (unless it has one), makes it an admin when [admin], signs it in on one
     * more device and returns that device's access token.
     */
    fun addUser(userId: String, displayName: String? = null, admin: Boolean = false, password: String = "password-${userId.length}"): String =
        synchronized(lock) {
            if (chat.account(userId) == null) chat.register(userId, password)
            chat.setProfile(userId, displayName = displayName)
            if (admin) chat.setAdmin(userId, true)
            chat.login(userId, chat.account(userId)!!.password, null).accessToken
        }

    fun user(userId: String): User? = synchronized(lock) { users[userId] }

    /** Makes an invite code of [inviter] (an account), as its POST to _team_chat/codes does, and returns the code. */
    fun makeInviteCode(inviter: String): String = synchronized(lock) {
        val reply = invites("POST", listOf("codes"), users.getValue(inviter))
        check(reply.status == 200) { reply.body.toString() }
        (reply.body as JsonObject).getValue("code").jsonPrimitive.content
    }

    /** Serves [bytes] as the work-app icon [name] and returns its URL. */
    fun putIcon(name: String, bytes: ByteArray): String = synchronized(lock) {
        icons[name] = bytes
        "$baseUrl/icons/$name"
    }

    /** Serves [bytes] as the server-hosted work-app APK [apkPath] and returns the update base URL it lies under. */
    fun putApk(apkPath: String, bytes: ByteArray): String = synchronized(lock) {
        apks[apkPath] = bytes
        "$baseUrl/"
    }

    /** The app's update this org offers (version code, name, APK) and the oldest version it still lets run. */
    private var update: Triple<Long, String, ByteArray>? = null
    private var minVersionCode: Long? = null

    /** Offers [apk] as the app's update [versionName] ([versionCode]), listed in the update file `apps/update.json`. */
    fun putUpdate(versionCode: Long, versionName: String, apk: ByteArray) = synchronized(lock) {
        update = Triple(versionCode, versionName, apk)
        putUpdateFile()
    }

    /** Sets the oldest app version the org lets run: the update file's `minVersionCode`. */
    fun setMinVersion(versionCode: Long) = synchronized(lock) {
        minVersionCode = versionCode
        putUpdateFile()
    }

    /** The update file, served with the APK it names under `apps/`, as the app's update check reads it. */
    private fun putUpdateFile() {
        val (versionCode, versionName, apk) = update ?: return
        apks["TeamChat-$versionName.apk"] = apk
        apks["update.json"] = buildJsonObject {
            put("versionCode", versionCode)
            put("versionName", versionName)
            minVersionCode?.let { put("minVersionCode", it) }
            put("apks", buildJsonObject {
                put("universal", buildJsonObject {
                    put("url", "TeamChat-$versionName.apk")
                    put("sha256", MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) })
                })
            })
        }.toString().toByteArray()
    }

    private fun newToken(): String = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private class Reply(val status: Int, val body: JsonElement)

    private fun ok(body: JsonElement) = Reply(200, body)
    private fun fail(status: Int, errcode: String, message: String) = Reply(status, buildJsonObject {
        put("errcode", errcode)
        put("error", message)
    })

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val raw = exchange.requestBody.readBytes()
        // Problem reports come gzip-compressed.
        val gzipped = exchange.requestHeaders.getFirst("Content-Type") == "application/gzip" || exchange.requestHeaders.getFirst("Content-Encoding") == "gzip"
        val text = (if (gzipped) GZIPInputStream(raw.inputStream()).readBytes() else raw).decodeToString()
        val body = if (text.isBlank()) null else runCatching { Json.parseToJsonElement(text) as? JsonObject }.getOrNull()
        // The chat server tells whose device the token signs in (none once signed out or locked).
        val caller = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            ?.let { token -> synchronized(lock) { chat.whoAmI(token)?.let { (userId, deviceId) -> users[userId]?.let { it to deviceId } } } }
        if (path.firstOrNull() in listOf("icons", "apps") && exchange.requestMethod == "GET") {
            // Work-app icons and APKs are fetched by URL, without a token.
            val icon = synchronized(lock) { (if (path[0] == "icons") icons else apks)[path.drop(1).joinToString("/")] }
            exchange.sendResponseHeaders(if (icon == null) 404 else 200, icon?.size?.toLong() ?: -1)
            icon?.let(exchange.responseBody::write)
            return
        }
        val reply = synchronized(lock) {
            when {
                // A request with no Authorization header also gets M_UNKNOWN_TOKEN here, while the
                // Matrix client spec uses M_MISSING_TOKEN when no access token is supplied and
                // M_UNKNOWN_TOKEN only for one the server doesn't recognise.
                caller == null && path !in SIGN_UP_PATHS ->
                    fail(401, "M_UNKNOWN_TOKEN", "Unknown token")
                // The address the request came from, as this server sees it.
                path == listOf("_team_chat", "whoami") -> ok(buildJsonObject { put("address", exchange.remoteAddress.address.hostAddress) })
                else -> route(exchange.requestMethod, path, query, body, caller?.first, caller?.second)
            }
        }
        val bytes = reply.body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(method: String, path: List<String>, query: Map<String, String>, body: JsonObject?, caller: User?, callerDevice: String?): Reply {
        val isAdmin = caller?.admin == true
        // Each family of routes is matched on its own prefix; the rest of the path picks the call.
        return when {
            path == listOf("_matrix", "client", "v3", "register") && method == "POST" -> register(body)
            path == SIGN_UP_PATHS[1] && method == "GET" -> usernameAvailable(query["username"].orEmpty())
            path == SIGN_UP_PATHS[2] && method == "GET" ->
                ok(buildJsonObject { put("valid", codes[query["token"]]?.let { codeStatus(it) == "unused" } == true) })
            path.take(3) == listOf("_matrix", "client", "v3") -> client(method, path.drop(3), body, caller!!, callerDevice!!)
            path.take(3) == listOf("_synapse", "admin", "v1") ->
                if (isAdmin) synapseAdmin(method, path.drop(3), query) else fail(403, "M_FORBIDDEN", "Not an admin")
            path.take(3) == listOf("api", "v1", "org") -> org(method, path.drop(3), body, caller!!)
            path.take(2) == listOf("api", "v1") -> apps(method, path.drop(2), body, isAdmin)
            path == listOf("_team_chat", "problem_report") && method == "POST" -> {
                receivedProblemReports += buildJsonObject {
                    put("user_id", caller!!.userId)
                    put("report", body ?: JsonObject(emptyMap()))
                }
                ok(JsonObject(emptyMap()))
            }
            path.firstOrNull() == "_team_chat" -> invites(method, path.drop(1), caller!!)
            path.firstOrNull() == "users" ->
                if (isAdmin) adminUsers(method, path.drop(1), query, body) else fail(403, "M_FORBIDDEN", "Not an admin")
            else -> fail(404, "M_UNRECOGNIZED", "Unrecognized request")
        }
    }

    // ---- accounts (admin) ----

    private fun userJson(user: User) = buildJsonObject {
        put("user_id", user.userId)
        put("displayname", user.displayName)
        put("locked", user.locked)
        put("admin", user.admin)
        put("last_seen_ts", user.lastSeenTs)
        put("creation_ts", user.creationTs)
    }

    private fun adminUsers(method: String, rest: List<String>, query: Map<String, String>, body: JsonObject?): Reply {
        if (method == "GET" && rest.isEmpty()) {
            val limit = query["limit"]?.toIntOrNull() ?: Int.MAX_VALUE
            return ok(buildJsonObject { put("users", JsonArray(users.values.take(limit).map(::userJson))) })
        }
        val user = rest.getOrNull(0)?.let(users::get) ?: return fail(404, "M_NOT_FOUND", "No such user")
        return when {
            method == "POST" && rest.drop(1) == listOf("lock") -> {
                val deleted = chat.setLocked(user.userId, true)
                ok(buildJsonObject {
                    put("locked", true)
                    put("devices_deleted", deleted)
                })
            }
            method == "POST" && rest.drop(1) == listOf("unlock") -> {
                val password = body?.get("temporary_password")?.jsonPrimitive?.contentOrNull
                if (password.isNullOrEmpty()) return fail(400, "M_MISSING_PARAM", "temporary_password is required")
                chat.setLocked(user.userId, false, password)
                ok(buildJsonObject { put("locked", false) })
            }
            else -> fail(404, "M_UNRECOGNIZED", "Unrecognized request")
        }
    }

    private fun synapseAdmin(method: String, rest: List<String>, query: Map<String, String>): Reply = when {
        method == "GET" && rest == listOf("presence") -> ok(buildJsonObject {
            put("users", buildJsonObject {
                query["user_ids"].orEmpty().split(',').mapNotNull(chat::account).forEach { account ->
                    put(account.userId, buildJsonObject {
                        put("online", account.presence == "online")
                        put("last_active_ago", account.lastActiveTs?.let { System.currentTimeMillis() - it })
                        // The app marks a hidden presence in its status message.
                        put("shares", account.statusMsg != HIDDEN_STATUS)
                    })
                }
            })
        })
        method == "GET" && rest.size == 3 && rest[0] == "rooms" && rest[2] == "receipts" ->
            ok(buildJsonObject {
                put("receipts", buildJsonObject {
                    chat.receipts(rest[1]).forEach { (userId, receipt) ->
                        put(userId, buildJsonObject {
                            put("event_id", receipt.eventId)
                            put("ts", receipt.ts)
                            put("event_ts", chat.room(rest[1], userId)?.events?.firstOrNull { it.eventId == receipt.eventId }?.originServerTs)
                        })
                    }
                })
            })
        else -> fail(404, "M_UNRECOGNIZED", "Unrecognized request")
    }

    // ---- room state and presence (the homeserver routes the org features call directly) ----

    private fun client(method: String, rest: List<String>, body: JsonObject?, caller: User, callerDevice: String): Reply = when {
        rest.size >= 4 && rest[0] == "rooms" && rest[2] == "state" -> {
            // The room as the caller may see it; its state is written under the room's power levels.
            val room = chat.room(rest[1], caller.userId)
            val stateKey = rest.getOrElse(4) { "" }
            when {
                room == null -> fail(403, "M_FORBIDDEN", "You are not in the room")
                method == "GET" -> room.state["${rest[3]}|$stateKey"]?.let { id -> room.events.firstOrNull { it.eventId == id } }
                    ?.let { ok(Json.parseToJsonElement(it.content)) } ?: fail(404, "M_NOT_FOUND", "Event not found")
                method == "PUT" -> runCatching { chat.sendStateEvent(rest[1], caller.userId, rest[3], stateKey, (body ?: JsonObject(emptyMap())).toString()) }
                    .fold({ ok(buildJsonObject { put("event_id", it) }) }, { fail(403, "M_FORBIDDEN", "You don't have permission to post that to the room") })
                else -> fail(405, "M_UNRECOGNIZED", "Unrecognized request")
            }
        }
        rest.size == 3 && rest[0] == "presence" && rest[2] == "status" -> {
            val account = chat.account(rest[1])
            when {
                account == null -> fail(404, "M_NOT_FOUND", "No such user")
                method == "GET" -> ok(buildJsonObject {
                    put("presence", account.presence ?: "offline")
                    account.statusMsg?.let { put("status_msg", it) }
                    account.lastActiveTs?.let { put("last_active_ago", System.currentTimeMillis() - it) }
                })
                method == "PUT" && account.userId == caller.userId -> {
                    // A body without "presence" sets the account offline here, while the Matrix
                    // spec makes "presence" required on this PUT, so a real homeserver answers
                    // 400.
                    chat.setPresence(caller.userId, body?.get("presence")?.jsonPrimitive?.contentOrNull ?: "offline", body?.get("status_msg")?.jsonPrimitive?.contentOrNull)
                    ok(JsonObject(emptyMap()))
                }
                else -> fail(403, "M_FORBIDDEN", "You cannot set the presence state of another user")
            }
        }
        method == "GET" && rest == listOf("devices") -> ok(buildJsonObject {
            put("devices", JsonArray(chat.devices(caller.userId).map { device ->
                buildJsonObject {
                    put("device_id", device.deviceId)
                    put("display_name", device.displayName)
                    put("last_seen_ts", device.lastSeenTs)
                }
            }))
        })
        method == "POST" && rest == listOf("keys", "query") -> keysQuery(body)
        method == "POST" && rest == listOf("delete_devices") -> deleteDevices(body, caller)
        else -> fail(404, "M_UNRECOGNIZED", "Unrecognized request")
    }

    /** Each asked account's device keys, signed by its self-signing key where its identity signed the device (a verified phone), and that key. */
    private fun keysQuery(body: JsonObject?): Reply {
        // Only the user IDs under device_keys are read. The per-user device list, which in the
        // Matrix spec limits the reply to those devices (all of them only when the list is empty),
        // is ignored, so every device of each asked account is returned.
        val asked = (body?.get("device_keys") as? JsonObject)?.keys.orEmpty().filter { chat.account(it) != null }
        return ok(buildJsonObject {
            put("device_keys", buildJsonObject {
                asked.forEach { userId ->
                    put(userId, buildJsonObject {
                        chat.devices(userId).forEach { device ->
                            val signer = if (chat.isDeviceSigned(userId, device.deviceId)) selfSigningKeyId(userId) else "ed25519:${device.deviceId}"
                            put(device.deviceId, buildJsonObject {
                                // Each device object carries only a signatures map, and its value
                                // is the plain text "signed". Per the Matrix spec, /keys/query
                                // device keys carry user_id, device_id, algorithms and keys, and
                                // their signatures are base64 ed25519 signatures.
                                put("signatures", buildJsonObject { put(userId, buildJsonObject { put(signer, "signed") }) })
                            })
                        }
                    })
                }
            })
            // Only self_signing_keys is added, with the plain text "key" as its value. A Matrix
            // /keys/query reply also has master_keys and failures, and user_signing_keys for the
            // requester's own account.
            put("self_signing_keys", buildJsonObject {
                asked.filter { chat.identity(it) != null }.forEach { userId ->
                    put(userId, buildJsonObject { put("keys", buildJsonObject { put(selfSigningKeyId(userId), "key") }) })
                }
            })
        })
    }

    /** The account's self-signing key, which its identity (renewed by a reset) holds. */
    private fun selfSigningKeyId(userId: String) = "ed25519:ssk-" + chat.identity(userId).orEmpty().substringAfter('|').take(8)

    /** Signs devices out after the password stage of interactive auth; a wrong password answers 401 again. */
    private fun deleteDevices(body: JsonObject?, caller: User): Reply {
        val auth = body?.get("auth") as? JsonObject
        val session = auth?.get("session")?.jsonPrimitive?.contentOrNull?.takeIf { it in deleteSessions } ?: newToken().also { deleteSessions += it }
        val user = ((auth?.get("identifier") as? JsonObject)?.get("user"))?.jsonPrimitive?.contentOrNull
        val password = auth?.get("password")?.jsonPrimitive?.contentOrNull
        // The m.id.user identifier only passes when it holds the bare localpart. The Matrix spec
        // allows the full user ID there too, but here a full ID is taken as a wrong password.
        val passed = auth?.get("type")?.jsonPrimitive?.contentOrNull == "m.login.password" &&
            user == caller.userId.removePrefix("@").substringBefore(':') && password == caller.password
        if (!passed) {
            return Reply(401, buildJsonObject {
                put("session", session)
                put("flows", buildJsonArray { add(buildJsonObject { put("stages", buildJsonArray { add("m.login.password") }) }) })
                if (auth != null) {
                    put("errcode", "M_FORBIDDEN")
                    put("error", "Invalid password")
                }
            })
        }
        deleteSessions -= session
        val ids = (body["devices"] as? JsonArray)?.mapNotNull { it.jsonPrimitive.contentOrNull }.orEmpty()
        chat.deleteDevices(caller.userId, ids)
        return ok(JsonObject(emptyMap()))
    }

    /** The open interactive-auth sessions of device sign-outs. */
    private val deleteSessions = HashSet<String>()

    // ---- org settings, welcomes, catalog, emergency, security, stats ----

    private fun adminSettingsJson() = buildJsonObject {
        put("settings", orgSettings)
        put("welcome", buildJsonObject {
            put("enabled", welcomeEnabled)
            put("text", welcomeText)
        })
    }

    private fun catalogJson() = JsonObject(catalog + mapOf(
        "revision" to JsonPrimitive(catalogRevision),
        "updated_ts" to (catalogUpdatedTs?.let(::JsonPrimitive) ?: JsonNull),
        "is_default" to JsonPrimitive(catalogUpdatedTs == null),
    ))

    private fun org(method: String, rest: List<String>, body: JsonObject?, caller: User): Reply {
        if (method == "GET" && rest == listOf("settings")) return ok(JsonObject(mapOf("settings" to orgSettings)))
        if (method == "GET" && rest == listOf("catalog")) return ok(catalogJson())
        if (rest.firstOrNull() != "admin") return fail(404, "M_UNRECOGNIZED", "Unrecognized request")
        if (!caller.admin) return fail(403, "M_FORBIDDEN", "Not an admin")
        val call = rest.drop(1)
        return when {
            method == "GET" && call == listOf("settings") -> ok(adminSettingsJson())
            method == "PUT" && call == listOf("settings") -> {
                (body?.get("settings") as? JsonObject)?.let { orgSettings = it }
                (body?.get("welcome") as? JsonObject)?.let { welcome ->
                    welcomeEnabled = welcome["enabled"]?.jsonPrimitive?.booleanOrNull == true
                    welcomeText = welcome["text"]?.jsonPrimitive?.contentOrNull.orEmpty()
                }
                ok(adminSettingsJson())
            }
            method == "GET" && call == listOf("welcome", "pending") -> ok(buildJsonObject {
                put("users", JsonArray(users.values.filter { it.welcomedTs == null && !it.admin }.map(::userJson)))
                put("text", welcomeText)
            })
            method == "GET" && call == listOf("welcome", "sent") -> ok(buildJsonObject {
                put("users", buildJsonArray {
                    users.values.filter { it.welcomedTs != null }.forEach { user ->
                        add(buildJsonObject {
                            put("user_id", user.userId)
                            put("ts", user.welcomedTs)
                        })
                    }
                })
            })
            method == "POST" && call.size == 3 && call[0] == "welcome" && call[2] == "done" -> {
                val user = users[call[1]] ?: return fail(404, "M_NOT_FOUND", "No such user")
                welcomes[user.userId] = System.currentTimeMillis()
                ok(buildJsonObject { put("done", true) })
            }
            method == "GET" && call == listOf("catalog") -> ok(catalogJson())
            method == "PUT" && call == listOf("catalog") -> {
                val base = body?.get("base_revision")?.jsonPrimitive?.contentOrNull?.toLongOrNull()
                if (base != null && base != catalogRevision) return fail(409, "M_CONFLICT", "The catalog changed meanwhile")
                catalog = JsonObject(body.orEmpty().filterKeys { it == "categories" })
                catalogRevision++
                catalogUpdatedTs = System.currentTimeMillis()
                ok(catalogJson())
            }
            method == "GET" && call == listOf("emergency") -> ok(emergencyJson())
            method == "POST" && call == listOf("emergency", "start") -> {
                if (body?.get("confirm")?.jsonPrimitive?.contentOrNull != "SIGN OUT EVERYONE") return fail(400, "M_INVALID_PARAM", "Not confirmed")
                val lockAccounts = body["lock"]?.jsonPrimitive?.booleanOrNull == true
                val others = users.values.filter { !it.admin }
                // The chat server signs every device of the others out (revoking their tokens), and locks them if asked.
                val devices = others.sumOf { if (lockAccounts) chat.setLocked(it.userId, true) else chat.deleteDevices(it.userId) }
                emergencyStartedTs = System.currentTimeMillis()
                ok(JsonObject(emergencyJson() + mapOf(
                    "signed_out" to JsonPrimitive(devices),
                    "devices_deleted" to JsonPrimitive(devices),
                    "locked" to JsonPrimitive(if (lockAccounts) others.size else 0),
                    "failed" to JsonPrimitive(0),
                )))
            }
            method == "POST" && call == listOf("emergency", "lift") -> {
                if (body?.get("confirm")?.jsonPrimitive?.contentOrNull != "LIFT EMERGENCY") return fail(400, "M_INVALID_PARAM", "Not confirmed")
                val unlocked = users.values.count { !it.admin && it.locked }
                users.values.filter { !it.admin && it.locked }.forEach { chat.setLocked(it.userId, false) }
                emergencyStartedTs = null
                ok(buildJsonObject {
                    put("active", false)
                    put("unlocked", unlocked)
                })
            }
            method == "POST" && call.size == 3 && call[0] == "users" && call[2] == "secure" -> {
                if (body?.get("confirm")?.jsonPrimitive?.contentOrNull != "SECURE ACCOUNT") return fail(400, "M_INVALID_PARAM", "Not confirmed")
                val user = users[call[1]] ?: return fail(404, "M_NOT_FOUND", "No such user")
                val deleted = chat.setLocked(user.userId, true)
                ok(buildJsonObject {
                    put("locked", true)
                    put("devices_deleted", deleted)
                })
            }
            method == "GET" && call.size == 3 && call[0] == "users" && call[2] == "partners" -> {
                // The people the account shares joined chats with on the org's chat server.
                val chats = homeserver?.roomsOf(call[1]).orEmpty().filter { it.second == "join" }.mapNotNull { homeserver?.room(it.first, call[1]) }
                val partners = chats.flatMap { room -> room.members.filter { it.value == "join" && it.key != call[1] }.keys.map { it to room.isDirect } }.groupBy({ it.first }, { it.second })
                ok(buildJsonObject {
                    put("partners", buildJsonArray {
                        partners.forEach { (partner, direct) ->
                            add(buildJsonObject {
                                put("user_id", partner)
                                put("displayname", homeserver?.account(partner)?.displayName)
                                put("shared_chats", direct.size)
                                put("direct", direct.any { it })
                            })
                        }
                    })
                })
            }
            method == "GET" && call == listOf("security") -> ok(buildJsonObject {
                // Each row carries the app status its client last wrote to its account data.
                put("users", JsonArray(users.values.map { user ->
                    JsonObject(userJson(user) + (chat.accountData(user.userId, APP_STATUS_TYPE)?.let { mapOf("status" to runCatching { Json.parseToJsonElement(it) }.getOrElse { _ -> JsonPrimitive(it) }) } ?: emptyMap()))
                }))
            })
            method == "GET" && call == listOf("stats") -> ok(buildJsonObject {
                put("active_accounts", users.values.count { !it.locked })
                put("locked_accounts", users.values.count { it.locked })
                // New accounts per week, from the accounts' creation times.
                put("weeks", buildJsonArray {
                    users.values.groupBy { it.creationTs / WEEK_MS * WEEK_MS }.toSortedMap().forEach { (start, created) ->
                        add(buildJsonObject {
                            put("start_ts", start)
                            put("new_users", created.size)
                        })
                    }
                })
                // Messages and the people who sent them on each of the 30 days (UTC) ending today, oldest first, days
                // without messages included; and the stored media, from the chat server's state.
                val today = System.currentTimeMillis() / DAY_MS * DAY_MS
                val sentOn = chat.messages().filter { it.originServerTs >= today - 29 * DAY_MS }.groupBy { it.originServerTs / DAY_MS * DAY_MS }
                put("days", buildJsonArray {
                    (29 downTo 0).map { today - it * DAY_MS }.forEach { day ->
                        val sent = sentOn[day].orEmpty()
                        add(buildJsonObject {
                            put("day_ts", day)
                            put("active_users", sent.distinctBy { it.sender }.size)
                            put("messages", sent.size)
                        })
                    }
                })
                val media = chat.mediaSizes()
                put("media_files", media.size)
                put("media_bytes", media.sumOf { it.toLong() })
                put("generated_ts", System.currentTimeMillis())
            })
            else -> fail(404, "M_UNRECOGNIZED", "Unrecognized request")
        }
    }

    private fun emergencyJson() = buildJsonObject {
        put("active", emergencyStartedTs != null)
        put("started_ts", emergencyStartedTs)
        put("locked_accounts", if (emergencyStartedTs != null) users.values.count { it.locked } else 0)
    }

    // ---- work apps ----

    private fun apps(method: String, rest: List<String>, body: JsonObject?, isAdmin: Boolean): Reply = when {
        method == "GET" && rest == listOf("apps") -> ok(buildJsonObject { put("apps", workApps) })
        rest == listOf("admin", "apps") && !isAdmin -> fail(403, "M_FORBIDDEN", "Not an admin")
        method == "GET" && rest == listOf("admin", "apps") -> ok(buildJsonObject { put("apps", workApps) })
        method == "PUT" && rest == listOf("admin", "apps") -> {
            workApps = body?.get("apps") as? JsonArray ?: return fail(400, "M_BAD_JSON", "apps must be an array")
            ok(buildJsonObject { put("apps", workApps) })
        }
        else -> fail(404, "M_UNRECOGNIZED", "Unrecognized request")
    }

    // ---- invite codes ----

    private fun codeStatus(code: InviteCode): String = when {
        code.usedBy != null -> "used"
        code.revoked -> "revoked"
        code.expiryTs <= System.currentTimeMillis() -> "expired"
        else -> "unused"
    }

    private fun codeJson(code: InviteCode) = buildJsonObject {
        put("code", code.code)
        put("created_ts", code.createdTs)
        put("expiry_ts", code.expiryTs)
        put("status", codeStatus(code))
        put("used_by", code.usedBy)
    }

    private fun invites(method: String, rest: List<String>, caller: User): Reply {
        val now = System.currentTimeMillis()
        val mine = codes.values.filter { it.inviter == caller.userId }
        val createdToday = mine.count { now - it.createdTs < DAY_MS }
        val active = mine.count { codeStatus(it) == "unused" }
        return when {
            method == "GET" && rest == listOf("status") -> ok(buildJsonObject {
                // Invites are available while the org gives an allowance for them.
                put("allowed", codesPerDay > 0 && maxActive > 0)
                put("code_days", codeDays)
                put("codes_per_day", codesPerDay)
                put("max_active", maxActive)
                put("created_today", createdToday)
                put("active", active)
                put("remaining_today", (codesPerDay - createdToday).coerceAtLeast(0))
            })
            method == "GET" && rest == listOf("codes") -> ok(buildJsonObject { put("codes", JsonArray(mine.map(::codeJson))) })
            method == "POST" && rest == listOf("codes") -> when {
                createdToday >= codesPerDay -> fail(429, "M_LIMIT_EXCEEDED", "per_day")
                active >= maxActive -> fail(429, "M_LIMIT_EXCEEDED", "active")
                else -> {
                    val code = InviteCode(newToken().take(8).uppercase().let { it.take(4) + "-" + it.drop(4) }, caller.userId, now, now + codeDays * DAY_MS)
                    codes[code.code] = code
                    ok(codeJson(code))
                }
            }
            method == "DELETE" && rest.size == 2 && rest[0] == "codes" -> {
                val code = codes[rest[1]]?.takeIf { it.inviter == caller.userId } ?: return fail(404, "M_NOT_FOUND", "No such code")
                if (code.usedBy != null) return fail(409, "M_CONFLICT", "The code was used")
                code.revoked = true
                ok(buildJsonObject { put("revoked", true) })
            }
            method == "GET" && rest == listOf("admin", "invites") -> {
                if (!caller.admin) return fail(403, "M_FORBIDDEN", "Not an admin")
                ok(buildJsonObject {
                    put("codes", JsonArray(codes.values.map(::codeJson)))
                    put("inviters", JsonArray(codes.values.groupBy { it.inviter }.map { (inviter, list) ->
                        buildJsonObject {
                            put("inviter", inviter)
                            put("codes", JsonArray(list.map(::codeJson)))
                        }
                    }))
                })
            }
            else -> fail(404, "M_UNRECOGNIZED", "Unrecognized request")
        }
    }

    /** The completed stages of each open sign-up, and the invite code its token stage took. */
    private val signUps = HashMap<String, Pair<MutableSet<String>, String?>>()

    private fun usernameAvailable(username: String): Reply = when {
        !LOCALPART.matches(username) -> fail(400, "M_INVALID_USERNAME", "Invalid username")
        chat.account(chat.userIdOf(username)) != null -> fail(400, "M_USER_IN_USE", "User ID already taken")
        else -> ok(buildJsonObject { put("available", true) })
    }

    /**
     * Sign-up with an invite code as the registration token, in the two stages of interactive auth
     * (the token, then m.login.dummy): a code registers one account, once.
     */
    private fun register(body: JsonObject?): Reply {
        // A sign-up without "username" is refused with 400 before any interactive-auth stage. The
        // Matrix spec makes username optional on /register, and the server then generates one.
        val username = body?.get("username")?.jsonPrimitive?.contentOrNull ?: return fail(400, "M_MISSING_PARAM", "username is required")
        val password = body["password"]?.jsonPrimitive?.contentOrNull ?: return fail(400, "M_MISSING_PARAM", "password is required")
        val auth = body["auth"] as? JsonObject
        val session = auth?.get("session")?.jsonPrimitive?.contentOrNull?.takeIf { it in signUps } ?: newToken()
        val (completed, taken) = signUps.getOrPut(session) { mutableSetOf<String>() to null }
        var code = taken?.let(codes::get)
        when (auth?.get("type")?.jsonPrimitive?.contentOrNull) {
            TOKEN_STAGE -> {
                code = auth["token"]?.jsonPrimitive?.contentOrNull?.let(codes::get)?.takeIf { codeStatus(it) == "unused" }
                if (code != null) completed += TOKEN_STAGE else completed -= TOKEN_STAGE
                signUps[session] = completed to code?.code
            }
            DUMMY_STAGE -> completed += DUMMY_STAGE
        }
        if (!completed.containsAll(listOf(TOKEN_STAGE, DUMMY_STAGE)) || code == null || codeStatus(code) != "unused") {
            return Reply(401, buildJsonObject {
                put("session", session)
                put("flows", buildJsonArray { add(buildJsonObject { put("stages", buildJsonArray { add(TOKEN_STAGE); add(DUMMY_STAGE) }) }) })
                put("completed", JsonArray(completed.filter { it != TOKEN_STAGE || code != null }.map(::JsonPrimitive)))
            })
        }
        if (users[code.inviter] == null) return fail(401, "M_FORBIDDEN", "Invalid registration token")
        if (!LOCALPART.matches(username)) return fail(400, "M_INVALID_USERNAME", "Invalid username")
        // The chat server makes the account; without inhibit_login it is signed in on a first device.
        val userId = runCatching { chat.register(username, password) }.getOrElse { return fail(400, "M_USER_IN_USE", "User ID already taken") }
        code.usedBy = userId
        signUps.remove(session)
        return ok(buildJsonObject {
            put("user_id", userId)
            if (body["inhibit_login"]?.jsonPrimitive?.booleanOrNull != true) {
                val device = chat.login(userId, password, body["initial_device_display_name"]?.jsonPrimitive?.contentOrNull)
                put("access_token", device.accessToken)
                put("device_id", device.deviceId)
            }
        })
    }

    private companion object {
        const val DAY_MS = 24 * 60 * 60 * 1000L
        const val WEEK_MS = 7 * DAY_MS
        const val APP_STATUS_TYPE = "app.teamchat.status"
        const val HIDDEN_STATUS = "teamchat:hidden"
        const val TOKEN_STAGE = "m.login.registration_token"
        const val DUMMY_STAGE = "m.login.dummy"
        val LOCALPART = Regex("[a-z0-9._=/-]+")

        /** The sign-up routes, which are called without a token. */
        val SIGN_UP_PATHS = listOf(
            listOf("_matrix", "client", "v3", "register"),
            listOf("_matrix", "client", "v3", "register", "available"),
            listOf("_matrix", "client", "v1", "register", "m.login.registration_token", "validity"),
        )
    }
}
