package io.element.android.x

import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.linknewdevice.impl.LinkNewMobileHandler
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatDeviceGuard
import io.element.android.features.preferences.impl.teamchat.myphones.deviceGuard
import io.element.android.features.roomdetails.impl.teamchat.safetynumber.TeamChatSafetyNumberPresenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlocks
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.matrix.impl.paths.SessionPaths
import io.element.android.libraries.qrcode.qrCodePicture
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.TeamChatAdminInviteAutoAccept
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine
import io.element.android.stubs.camera.StandInCamera
import io.element.android.stubs.orgserver.TeamChatOrgServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.nio.file.Files
import java.util.UUID
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.gallarel.rustcomponents.sdk.ClientBuilder
import org.gallarel.rustcomponents.sdk.Homeserver

/**
 * The run's steps of the people around the user and of the user's other devices ([TeamChatRun] hands them the steps it
 * doesn't know). Like `account` and `room`, they act on the org server and its chat server as the people would,
 * through the stand-ins' own calls; another phone runs the app's own client over its own sign-in. What a step makes
 * for later steps stands in [values], written `{NAME}` in later steps (`{recovery}`).
 */
class TeamChatRunPeople private constructor(private val server: TeamChatOrgServer) {
    private val chat: Homeserver = server.homeserver!!

    /** Named values later steps write as `{NAME}`. */
    val values = mutableMapOf<String, String>()

    /** The access token of each account the run signed in on the org server (an admin's, for its routes). */
    private val tokens = mutableMapOf<String, String>()

    /** Each account's other phone: the app's client over its own sign-in and session store. */
    private val phones = mutableMapOf<String, RustMatrixClient>()

    /** Each account's new phone, waiting for the approval of the account's phones. */
    private val newPhones = mutableMapOf<String, RustMatrixClient>()

    /** Each phone's device guard and new-phone approval: the app's, over the phone's own session store. */
    private val guards = mutableMapOf<RustMatrixClient, Pair<TeamChatDeviceGuard, DefaultTeamChatNewPhoneApproval>>()

    /** The phones' approval states and requests (the app's store, keyed by each phone's device). */
    private val securityStore = DefaultTeamChatDeviceSecurityStore(ApplicationProvider.getApplicationContext())

    /** [written] with each `{NAME}` replaced by its value, [extra] ones among them. */
    fun fill(written: String, vararg extra: Pair<String, String>): String =
        (values + extra).entries.fold(written) { step, (name, value) -> step.replace("{$name}", value) }

    /** Plays the step [name] with [arg]; false when it is none of these steps. */
    fun play(name: String, arg: String): Boolean {
        val (who, rest) = arg.substringBefore('=') to arg.substringAfter('=')
        when (name) {
            // NAME@ROOM=TEXT: NAME writes TEXT in the room ROOM (its title, or the account of a direct chat).
            "say" -> chat.sendEvent(roomOf(who), chat.userIdOf(who.substringBefore('@')), "m.room.message", buildJsonObject {
                put("msgtype", "m.text")
                put("body", rest)
            }.toString())
            // NAME,NAME: the first makes a direct chat with the second, who joins it.
            "direct" -> arg.split(',').map(chat::userIdOf).let { (first, second) ->
                chat.setMembership(chat.createRoom(first, null, null, true, listOf(second)), second, second, "join")
            }
            // TITLE=NAME,NAME...: the first makes a room where the others are only invited.
            "invited" -> rest.split(',').map(chat::userIdOf).let { chat.createRoom(it[0], who, null, false, it.drop(1)) }
            // TITLE=NAME,NAME...: a room anyone may join (public) or one must ask to join (knock), with an address and
            // listed in the directory; the others join it.
            "public", "knockable" -> {
                val members = rest.split(',').map(chat::userIdOf)
                val roomId = chat.createRoom(members[0], who, null, false, members.drop(1))
                chat.sendStateEvent(roomId, members[0], "m.room.join_rules", "", buildJsonObject { put("join_rule", if (name == "public") "public" else "knock") }.toString())
                chat.sendStateEvent(roomId, members[0], "m.room.canonical_alias", "", buildJsonObject { put("alias", "#${slug(who)}:${chat.serverName}") }.toString())
                chat.setDirectoryVisibility(roomId, members[0], true)
                members.drop(1).forEach { chat.setMembership(roomId, it, it, "join") }
            }
            // NAME@TITLE=MESSAGE: NAME asks to join the room TITLE, found in the directory.
            "knock" -> chat.userIdOf(who.substringBefore('@')).let { knocker ->
                val roomId = chat.publicRooms(who.substringAfter('@')).first { titleOf(it) == who.substringAfter('@') }.roomId
                chat.setMembership(roomId, knocker, knocker, "knock", rest.ifBlank { null })
            }
            // TITLE=ROOM,ROOM...: the first room's creator makes a space listing the rooms; their members join it.
            "space" -> {
                val rooms = rest.split(',').map(::roomOf)
                val creator = chat.room(rooms[0], chat.accounts().first { chat.room(rooms[0], it.userId) != null }.userId)!!.creator
                val spaceId = chat.createRoom(creator, who, null, false, emptyList(), type = "m.space")
                rooms.forEach { chat.sendStateEvent(spaceId, creator, "m.space.child", it, buildJsonObject { put("via", buildJsonArray { add(JsonPrimitive(chat.serverName)) }) }.toString()) }
                rooms.flatMap { roomId -> chat.room(roomId, creator)!!.members.filterValues { it == "join" }.keys }.toSet().minus(creator).forEach {
                    chat.setMembership(spaceId, creator, it, "invite")
                    chat.setMembership(spaceId, it, it, "join")
                }
            }
            // NAME=PASSWORD: an org admin account (the app shows its Admin row for the account named `admin`).
            "admin" -> tokens[chat.userIdOf(who)] = server.addUser(chat.userIdOf(who), admin = true, password = rest)
            // NAME=CATEGORY:SERVICE,SERVICE...: the admin NAME adds that category of services to the org's catalog and
            // saves it through the org server's route, as its admin tools do.
            "catalog" -> saveCatalog(chat.userIdOf(who), rest.substringBefore(':'), rest.substringAfter(':').split(','))
            // NAME@ROOM=TITLE:TEXT: NAME shares a secure note into the room, as its app's notes do.
            "note" -> chat.sendEvent(roomOf(who), chat.userIdOf(who.substringBefore('@')), "m.room.message", TeamChatSharedNote.contentJson(
                TeamChatSharedNote.Event(
                    UUID.randomUUID().toString(), TeamChatSharedNote.Op.Share, rest.substringBefore(':'), rest.substringAfter(':'),
                    System.currentTimeMillis(), blocks = TeamChatNoteBlocks.fromPlainText(rest.substringAfter(':')),
                ),
            )!!)
            // NAME: another phone of NAME signs in and sets up recovery; its recovery key is `{recovery}`.
            "phone" -> values["recovery"] = runBlocking { phoneOf(who).encryptionService.enableRecovery().getOrThrow() }
            // NAME: NAME's phone accepts the verification request it got, then confirms the numbers.
            "phone-accepts" -> answer(who) { sessionVerificationService.acceptVerificationRequest() }
            "phone-confirms" -> answer(who) { sessionVerificationService.approveVerification() }
            // NAME: NAME's phone offers a sign-in by QR code, which is put before the camera.
            "phone-qr" -> runBlocking { LinkNewMobileHandler(phoneOf(who)).createQrCode().getOrThrow() }.let(::showCamera)
            // NAME[=CODE]: NAME's phone confirms the check code the scanning device shows (or CODE, a wrong one declines).
            "phone-code" -> phoneOf(who).let { phone ->
                val shown = chat.qrLoginCheckCode(phone.innerClient.session().accessToken) ?: error("No device scanned the sign-in code of $who's phone")
                check(runBlocking { LinkNewMobileHandler(phone).sendCheckCode(if ('=' in arg) rest else shown).getOrThrow() } || '=' in arg) { "The sign-in was declined" }
            }
            // NAME: NAME's phone takes the approval request of the account's new phone (its device guard checks and
            // keeps it, as My phones lists it), then approves or declines it.
            "phone-approves", "phone-declines" -> phoneOf(who).let { phone ->
                check(takeMessages(phone) { securityStore.pendingApprovalRequests(phone.sessionId.value, phone.deviceId.value).isNotEmpty() }) { "$who's phone got no approval request" }
                val request = securityStore.pendingApprovalRequests(phone.sessionId.value, phone.deviceId.value).last()
                runBlocking { guards.getValue(phone).first.answerApprovalRequest(phone, request, name == "phone-approves") }.getOrThrow()
            }
            // NAME: a new phone of NAME signs in, unlocks the recovery with `{recovery}` and asks the account's phones to
            // approve it, as its approval screen does.
            "new-phone" -> signIn(who, "New phone").let { phone ->
                newPhones[chat.userIdOf(who)] = phone
                runBlocking { phone.encryptionService.recover(values.getValue("recovery")).getOrThrow() }
                runBlocking { guards.getValue(phone).second.onVerifiedWithRecoveryKey(phone) }
            }
            // NAME: NAME's new phone takes the answer through its device guard; fails unless it was let in.
            "new-phone-approved" -> newPhones.getValue(chat.userIdOf(who)).let { phone ->
                check(takeMessages(phone) { securityStore.approvalState(phone.sessionId.value, phone.deviceId.value) == TeamChatNewPhoneApprovalMachine.State.Approved }) { "$who's new phone was not let in" }
            }
            // NAME: NAME's app is open from now on (its sync runs), and accepts the admin's direct chat invites as its own watch does.
            "newcomer" -> phoneOf(who).let { app ->
                runBlocking { app.syncService.startSync().getOrThrow() }
                TeamChatAdminInviteAutoAccept(app).start(app.sessionCoroutineScope)
            }
            // TEXT: a QR code of TEXT is put before the camera.
            "qr" -> showCamera(arg)
            // NAME,NAME: the safety number NAME's phone shows for the other (the app's own, from their identities), as `{safety}`.
            "safety" -> arg.split(',').let { (name, other) ->
                values["safety"] = runBlocking { TeamChatSafetyNumberPresenter(phoneOf(name), chat.userIdOf(other)).safetyNumber() } ?: error("$name or $other has no identity")
            }
            else -> return false
        }
        return true
    }

    /** NAME's phone answers once it can (the request, or the other device's key, may still be on its way), within 10 s. */
    private fun answer(name: String, call: suspend RustMatrixClient.() -> Result<Unit>) {
        val deadline = System.currentTimeMillis() + 10_000
        while (runBlocking { phoneOf(name).call() }.isFailure) {
            check(System.currentTimeMillis() < deadline) { "$name's phone has nothing to answer" }
            Thread.sleep(200)
        }
    }

    /** [phone]'s device guard handles the device messages waiting for it until [done], within 10 s; whether it is. */
    private fun takeMessages(phone: RustMatrixClient, done: () -> Boolean): Boolean = runBlocking {
        withTimeoutOrNull(10_000) {
            coroutineScope {
                val taking = launch { phone.teamChatToDeviceMessageFlow().collect { guards.getValue(phone).first.handleMessage(phone, it) } }
                while (!done()) {
                    phone.syncService.syncNow()
                    delay(200)
                }
                taking.cancel()
            }
        } != null
    }

    private fun showCamera(text: String) {
        StandInCamera.imageFile = qrCodePicture(text, File("target/run/camera.png").absoluteFile.also { it.parentFile.mkdirs() })
    }

    /** The room [written] (`NAME@ROOM`) names: the one NAME is in whose title is ROOM, else NAME's direct chat with ROOM. */
    private fun roomOf(written: String): String {
        val title = written.substringAfter('@')
        val rooms = if ('@' in written) listOf(chat.userIdOf(written.substringBefore('@'))) else chat.accounts().map { it.userId }
        return rooms.flatMap { userId -> chat.roomsOf(userId).filter { it.second == "join" }.mapNotNull { chat.room(it.first, userId) } }.let { seen ->
            seen.firstOrNull { titleOf(it) == title } ?: seen.first { it.isDirect && chat.userIdOf(title) in it.members }
        }.roomId
    }

    private fun titleOf(room: Homeserver.Room): String? = room.state["m.room.name|"]?.let { id -> room.events.firstOrNull { it.eventId == id } }
        ?.let { Json.parseToJsonElement(it.content).jsonObject["name"]?.jsonPrimitive?.content }

    private fun slug(title: String) = title.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')

    private fun saveCatalog(admin: String, title: String, services: List<String>) {
        val token = tokens.getOrPut(admin) { server.addUser(admin) }
        val catalog = TeamChatCatalog.fromJson(orgCall("GET", "catalog", token, null))
        val category = TeamChatCatalog.Category(slug(title), title, TeamChatCatalog.IconKey.Service, services.map { TeamChatCatalog.Item(slug(it), it) })
        val saved = catalog.copy(categories = catalog.categories.filter { it.id != category.id } + category)
        orgCall("PUT", "admin/catalog", token, JsonObject(saved.toJson() + ("base_revision" to JsonPrimitive(catalog.revision))))
    }

    /** A call of the org server's route `api/v1/org/PATH` with [token]; its answer. */
    private fun orgCall(method: String, path: String, token: String, body: JsonObject?): JsonObject {
        val connection = URI("${server.baseUrl}/api/v1/org/$path").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Authorization", "Bearer $token")
        body?.let {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { out -> out.write(it.toString().toByteArray()) }
        }
        check(connection.responseCode == 200) { "$method $path: ${connection.responseCode} ${connection.errorStream?.readBytes()?.decodeToString()}" }
        return Json.parseToJsonElement(connection.inputStream.readBytes().decodeToString()).jsonObject
    }

    /** NAME's other phone, signed in on first use. */
    private fun phoneOf(name: String): RustMatrixClient = phones.getOrPut(chat.userIdOf(name)) { signIn(name) }

    /**
     * A phone of NAME named [deviceName], signed in with the account's password: the app's client with its own session
     * store, which holds the session as the app's sign-in stores it, and the app's device guard and new-phone approval
     * over that store.
     */
    private fun signIn(name: String, deviceName: String = "Other phone"): RustMatrixClient {
        val directory = Files.createTempDirectory("teamchat-phone").toFile()
        val store = DatabaseSessionStore(File(directory, "sessions.db"), CoroutineDispatchers())
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val client = ClientBuilder().serverNameOrHomeserverUrl(server.baseUrl).login(name, chat.account(chat.userIdOf(name))!!.password, deviceName)
        client.session().let { runBlocking { store.addSession(SessionData(it.userId, it.deviceId, it.accessToken, it.homeserverUrl, "PASSWORD", directory.path)) } }
        return RustMatrixClient(client, store, scope, SessionPaths(File(directory, "files"), File(directory, "cache"))).also {
            val cache = MatrixSessionCache(RustMatrixAuthenticationService(RustMatrixClientFactory(directory, store), store))
            guards[it] = deviceGuard(ApplicationProvider.getApplicationContext(), store, cache, scope) to
                DefaultTeamChatNewPhoneApproval(securityStore, DefaultTeamChatDeviceApi(store), RustTeamChatToDeviceMessenger())
        }
    }

    companion object {
        private val runs = WeakHashMap<TeamChatOrgServer, TeamChatRunPeople>()

        /** The people of the run whose org server is [server]. */
        fun of(server: TeamChatOrgServer): TeamChatRunPeople = synchronized(runs) { runs.getOrPut(server) { TeamChatRunPeople(server) } }
    }
}
