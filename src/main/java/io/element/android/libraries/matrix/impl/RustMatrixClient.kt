package io.element.android.libraries.matrix.impl

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import io.element.android.libraries.matrix.api.core.DeviceId
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.join.AllowRule
import io.element.android.libraries.matrix.api.room.preview.RoomPreviewInfo
import io.element.android.libraries.matrix.api.teamchat.TeamChatReceivedToDeviceMessage
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.matrix.impl.notificationsettings.RustNotificationSettingsService
import io.element.android.libraries.matrix.impl.paths.SessionPaths
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.room.RustBaseRoom
import io.element.android.libraries.matrix.impl.room.joinRuleOf
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService
import io.element.android.libraries.matrix.impl.spaces.RustSpaceService
import io.element.android.libraries.matrix.impl.sync.RustSyncService
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.TeamChatAuthBridge
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.gallarel.rustcomponents.sdk.Client
import org.gallarel.rustcomponents.sdk.Homeserver

/**
 * The signed-in session of one account: its rooms, profile, account data, sync and encryption, over the SDK's [Client].
 */
class RustMatrixClient(
    val innerClient: Client,
    private val sessionStore: DatabaseSessionStore,
    val sessionCoroutineScope: CoroutineScope,
    /** The session's own files and cache directories. */
    val sessionPaths: SessionPaths,
) {
    val sessionId: SessionId = SessionId(innerClient.userId())
    val deviceId: DeviceId = DeviceId(innerClient.deviceId())
    val isShuttingDown = AtomicBoolean(false)

    /** The server, reached with the session's token (refused once it was revoked). */
    private val server: Homeserver get() = innerClient.homeserver

    val syncService = RustSyncService(this)
    val roomListService = RustRoomListService(this)
    val spaceService = RustSpaceService(this)
    val encryptionService = RustEncryptionService(this)
    val sessionVerificationService = RustSessionVerificationService(this)
    val notificationSettingsService = RustNotificationSettingsService(this)

    private val mutableUserProfile = MutableStateFlow(MatrixUser(sessionId))
    val userProfile: StateFlow<MatrixUser> = mutableUserProfile

    fun isMe(userId: UserId?): Boolean = userId == sessionId

    fun userIdServerName(): String = sessionId.value.substringAfter(":")

    private fun <T> call(block: () -> T): Result<T> = runCatching { block() }

    suspend fun getProfile(userId: UserId): Result<MatrixUser> = call {
        val account = server.account(userId.value) ?: error("Unknown user $userId")
        MatrixUser(userId, account.displayName, account.avatarUrl)
    }

    suspend fun getUserProfile(): Result<MatrixUser> = getProfile(sessionId).onSuccess { mutableUserProfile.value = it }

    suspend fun setDisplayName(displayName: String): Result<Unit> = call { server.setProfile(sessionId.value, displayName = displayName) }
        .onSuccess { getUserProfile() }

    /** Stores [data] on the server; the result is its mxc:// url. */
    suspend fun uploadMedia(mimeType: String, data: ByteArray): Result<String> = call { server.upload(mimeType, data) }

    suspend fun uploadAvatar(mimeType: String, data: ByteArray): Result<Unit> = uploadMedia(mimeType, data)
        .mapCatching { server.setProfile(sessionId.value, avatarUrl = it) }
        .onSuccess { getUserProfile() }

    suspend fun getAccountData(eventType: String): Result<String?> = call { server.accountData(sessionId.value, eventType) }

    suspend fun setAccountData(eventType: String, content: String): Result<Unit> = call { server.setAccountData(sessionId.value, eventType, content) }

    /** The users this account blocked: the ignored user list of its account data. */
    suspend fun ignoredUsers(): Result<Set<String>> = getAccountData("m.ignored_user_list").mapCatching { list ->
        list?.let { Json.parseToJsonElement(it).jsonObject["ignored_users"]?.jsonObject?.keys }.orEmpty()
    }

    /** Blocks [userId]: adds them to the ignored user list, keeping those there. */
    suspend fun ignoreUser(userId: UserId): Result<Unit> = setIgnoredUsers { it + userId.value }

    suspend fun unignoreUser(userId: UserId): Result<Unit> = setIgnoredUsers { it - userId.value }

    private suspend fun setIgnoredUsers(change: (Set<String>) -> Set<String>): Result<Unit> = ignoredUsers().mapCatching { users ->
        val content = JsonObject(mapOf("ignored_users" to JsonObject(change(users).associateWith { JsonObject(emptyMap()) })))
        setAccountData("m.ignored_user_list", content.toString()).getOrThrow()
    }

    suspend fun changeAccountPassword(oldPassword: String, newPassword: String): Result<Unit> = call {
        server.changePassword(sessionId.value, oldPassword, newPassword)
    }

    suspend fun getRoom(roomId: RoomId): BaseRoom? =
        server.room(roomId.value, sessionId.value)?.let { RustBaseRoom(this, roomId) }

    /** The room as the server previews it to this account before it joins; fails when the server shows none of it. */
    suspend fun getRoomPreview(roomId: RoomId): Result<RoomPreviewInfo> = call {
        val info = innerClient.getRoomPreviewFromRoomId(roomId.value, emptyList()).info()
        RoomPreviewInfo(
            roomId = RoomId(info.roomId),
            name = info.name,
            topic = info.topic,
            canonicalAlias = info.canonicalAlias?.let(::RoomAlias),
            numberOfJoinedMembers = info.numJoinedMembers.toLong(),
            joinRule = joinRuleOf(info.joinRule) { info.allowedRoomIds.map(AllowRule::RoomMembership) },
            isSpace = info.roomType == "m.space",
            isDirect = info.isDirect,
        )
    }

    suspend fun getJoinedRoom(roomId: RoomId): JoinedRustRoom? =
        server.room(roomId.value, sessionId.value)?.takeIf { it.members[sessionId.value] == "join" }?.let { JoinedRustRoom(RustBaseRoom(this, roomId)) }

    suspend fun createRoom(name: String?, topic: String?, isDirect: Boolean, invite: List<UserId>): Result<RoomId> = call {
        RoomId(server.createRoom(sessionId.value, name, topic, isDirect, invite.map { it.value }))
    }

    suspend fun createDM(userId: UserId, waitForRoom: Boolean): Result<RoomId> = createRoom(null, null, true, listOf(userId))

    /** The direct chat with [userId] that this account is in, if any. */
    suspend fun findDM(userId: UserId): Result<RoomId?> = call {
        server.roomsOf(sessionId.value).firstNotNullOfOrNull { (roomId, membership) ->
            server.room(roomId, sessionId.value)?.takeIf { room ->
                membership == "join" && room.isDirect && room.members.keys == setOf(sessionId.value, userId.value)
            }?.let { RoomId(roomId) }
        }
    }

    /** The room that has [alias] as its address; null when none has. */
    suspend fun resolveRoomAlias(alias: RoomAlias): Result<RoomId?> = call { server.resolveAlias(alias.value)?.let(::RoomId) }

    /** The rooms of the server's room directory whose name, topic or address holds [query]. */
    suspend fun searchRoomDirectory(query: String): Result<List<RoomDescription>> = call {
        server.publicRooms(query).map { room ->
            fun state(type: String, key: String) = room.state["$type|"]?.let { id -> room.events.firstOrNull { it.eventId == id } }
                ?.let { Json.parseToJsonElement(it.content).jsonObject[key]?.jsonPrimitive?.content }
            RoomDescription(
                roomId = RoomId(room.roomId),
                name = state("m.room.name", "name"),
                topic = state("m.room.topic", "topic"),
                alias = state("m.room.canonical_alias", "alias")?.let(::RoomAlias),
                numberOfMembers = room.members.values.count { it == "join" }.toLong(),
            )
        }
    }

    suspend fun joinRoom(roomId: RoomId): Result<Unit> = call {
        server.setMembership(roomId.value, sessionId.value, sessionId.value, "join")
    }

    /** Asks to be let into a room whose join rule is knock, with [message] for its members. */
    suspend fun knockRoom(roomId: RoomId, message: String): Result<Unit> = call {
        server.setMembership(roomId.value, sessionId.value, sessionId.value, "knock", message.ifBlank { null })
    }

    /** The messages other devices sent to this one, as the sync hands them over. */
    fun teamChatToDeviceMessageFlow(): Flow<TeamChatReceivedToDeviceMessage> = syncService.toDeviceMessages

    /** Deactivates the account on the server, then forgets the session here as a sign-out does. */
    suspend fun deactivateAccount(password: String, eraseData: Boolean): Result<Unit> = call {
        innerClient.deactivateAccount(password, eraseData)
    }.onSuccess { logout(wipeData = true, ignoreSdkError = true) }

    suspend fun logout(wipeData: Boolean, ignoreSdkError: Boolean) {
        isShuttingDown.set(true)
        syncService.stopSync()
        runCatching { innerClient.logout() }.onFailure { if (!ignoreSdkError) throw it }
        sessionStore.removeSession(sessionId.value)
        TeamChatAuthBridge.update(null)
        sessionCoroutineScope.cancel()
        // A wipe removes the session's own files and cache (never a directory holding the SDK's store of every account).
        if (wipeData) {
            listOf(sessionPaths.fileDirectory, sessionPaths.cacheDirectory).filterNot { File(it, "sdk").exists() }.forEach { it.deleteRecursively() }
        }
    }
}
