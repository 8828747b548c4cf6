package io.element.android.libraries.matrix.impl

import android.content.Context
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import java.io.File
import org.gallarel.rustcomponents.sdk.Homeserver

/**
 * The app's own session store, sign-in and session cache over the stand-in homeserver, for tests that sign accounts up;
 * with [homeserverUrl] the one a local org back end serves (its chat server), else `chat.test`.
 */
class StandInAccounts(context: Context, private val homeserverUrl: String = "https://chat.test") {
    val store = DatabaseSessionStore(context)
    val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)
    val cache = MatrixSessionCache(auth)
    val server: Homeserver = Homeserver.servedAt(homeserverUrl) ?: Homeserver.open("chat.test", File(context.filesDir, "sdk"))

    /** The server registers the account (an admin one when [admin]); the app then signs in and loads the session. */
    suspend fun signUp(name: String, admin: Boolean = false): RustMatrixClient {
        server.register(name, "secret-$name")
        if (admin) server.setAdmin(server.userIdOf(name), true)
        auth.setHomeserver(homeserverUrl)
        return cache.getOrRestore(auth.login(name, "secret-$name").getOrThrow()).getOrThrow()
    }

    /** A room [moderator] made and [member] joined, whose power levels let only the moderator change its state. */
    suspend fun moderatedRoom(moderator: RustMatrixClient, member: RustMatrixClient): RoomId {
        val roomId = moderator.createRoom("Chat", null, false, listOf(member.sessionId)).getOrThrow()
        member.joinRoom(roomId).getOrThrow()
        server.sendStateEvent(roomId.value, moderator.sessionId.value, "m.room.power_levels", "", """{"users":{"${moderator.sessionId.value}":100},"state_default":50}""")
        return roomId
    }
}
