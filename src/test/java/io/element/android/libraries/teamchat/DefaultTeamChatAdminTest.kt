/*
 * Exercises the admin client against a local org server, with sessions kept in a real session
 * store. Each test instance starts its own server in init, points the primary homeserver at it and
 * registers Bob there. signIn adds a user to the server and a matching session to the store. The
 * tests cover locking and unlocking as seen through the user list, failures returned inside the
 * Result instead of thrown, and the presence and read receipt insights an admin reads after Bob's
 * own client has published them.
 */
package io.element.android.libraries.teamchat

import androidx.test.core.app.ApplicationProvider
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatAdminTest {
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())

    /**
     * Bob's server token, used by the insights test to build a session and client for Bob.
     */
    private val bobToken: String

    init {
        // JUnit creates a new instance for each test, so every test gets a new server with Bob and
        // a homeserver URL pointing at it.
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        bobToken = server.addUser("@bob:chat.example", "Bob")
    }

    @After
    fun tearDown() = server.close()

    /**
     * The admin flag decides whether the server accepts admin calls from this user; the session
     * points at the local server with the given token.
     */
    private fun signIn(userId: String, admin: Boolean) = runBlocking {
        val token = server.addUser(userId, admin = admin)
        store.addSession(SessionData(userId, "DEVICE", token, server.baseUrl, "password", ""))
    }

    @Test
    fun `an admin locks a user and the list shows it locked, unlocking frees it`() = runBlocking {
        signIn("@admin:chat.example", admin = true)
        val admin = DefaultTeamChatAdmin(store)
        assertEquals(1, admin.lock("@admin:chat.example", "@bob:chat.example").getOrThrow())
        val bob = admin.listUsers("@admin:chat.example").getOrThrow().single { it.userId == "@bob:chat.example" }
        assertTrue(bob.isLocked)
        assertEquals("Bob", bob.displayName)
        // Unlocking takes a new password for the user.
        admin.unlock("@admin:chat.example", "@bob:chat.example", "Temp-Pass-123").getOrThrow()
        assertFalse(admin.listUsers("@admin:chat.example").getOrThrow().single { it.userId == "@bob:chat.example" }.isLocked)
    }

    @Test
    fun `a refused or sessionless call fails inside the result`() = runBlocking {
        signIn("@carol:chat.example", admin = false)
        val admin = DefaultTeamChatAdmin(store)
        // The server's refusal comes back as a failure with the message HTTP 403, and a user with
        // no stored session fails with No session.
        assertEquals("HTTP 403", admin.lock("@carol:chat.example", "@bob:chat.example").exceptionOrNull()?.message)
        assertEquals("No session", admin.listUsers("@nobody:chat.example").exceptionOrNull()?.message)
        // The refused call must not have locked Bob on the server.
        assertFalse(server.user("@bob:chat.example")!!.locked)
    }

    @Test
    fun `admin insights read the presence and read receipts bob's app set, and stay off for a refused account`() = runBlocking {
        signIn("@admin:chat.example", admin = true)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val bob = UserId("@bob:chat.example")
        store.addSession(SessionData(bob.value, "D", bobToken, server.baseUrl, "password", ""))
        // Bob's app publishes his presence and reads a message: the chat server keeps both.
        val lastSeen = DefaultTeamChatLastSeen(context, store, DefaultTeamChatAdminInsights(store))
        lastSeen.setShared(true)
        lastSeen.publish(bob, isInApp = true).getOrThrow()
        // Bob's client is built from the same session store, so it acts with the session added
        // above.
        val bobClient = RustMatrixClientFactory(context.filesDir, store).create(store.getSession(bob.value)!!)
        val room = bobClient.getJoinedRoom(bobClient.createRoom("Team", null, false, emptyList()).getOrThrow())!!
        room.markAsRead(ReceiptType.READ).getOrThrow()

        val insights = DefaultTeamChatAdminInsights(store)
        // Asks as the admin account; a non-null map containing Bob is required.
        val presence = insights.presence(UserId("@admin:chat.example"), listOf(bob))!!.getValue(bob)
        assertTrue(presence.isOnline && presence.isShared)
        val receipt = insights.readReceipts(UserId("@admin:chat.example"), room.roomId.value)!!.getValue(bob)
        // Bob's read receipt must point at the latest event of the room's live timeline.
        assertEquals(room.liveTimeline.getLatestEventId().getOrThrow()!!.value, receipt.eventId)
        // Once bob hides his presence, it is not shared.
        lastSeen.setShared(false)
        lastSeen.publish(bob, isInApp = true).getOrThrow()
        // A new insights object reads the republished presence, now marked as not shared.
        assertFalse(DefaultTeamChatAdminInsights(store).presence(UserId("@admin:chat.example"), listOf(bob))!!.getValue(bob).isShared)
        // not the org's admin account: no call is made
        assertNull(insights.presence(UserId("@carol:chat.example"), listOf(bob)))
    }
}
