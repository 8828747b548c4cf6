/*
 * Runs the invites API against a TeamChatOrgServer with one signed-in account, alice, whose
 * session and token are set up for each test and cleared in tearDown. Invite codes are checked end
 * to end through the app's sign-up, where a code serves as the registration token. Codes are
 * created, revoked, used once and then listed with the account that used them.
 */
package io.element.android.libraries.teamchat

import androidx.test.core.app.ApplicationProvider
import io.element.android.appconfig.TeamChatConfig
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpApi
import io.element.android.features.login.impl.screens.teamchatsignup.`TeamChatSignUpException$InvalidCode`
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatInvitesApiTest {
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())
    private val alice = UserId("@alice:chat.example")
    private val api = DefaultTeamChatInvitesApi(store)

    /**
     * Declared before the init block, so it holds the configured URL from before the server's URL
     * replaces it, and tearDown can restore it.
     */
    private val homeserverUrl = TeamChatConfig.primaryHomeserverUrl

    init {
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        val token = server.addUser(alice.value)
        runBlocking { store.addSession(SessionData(alice.value, "D", token, server.baseUrl, "password", "")) }
        // Clearing this token makes the API report NotAvailableException, as the second test
        // shows, so it is set here and reset in tearDown.
        TeamChatAuthBridge.update(token)
    }

    @After
    fun tearDown() {
        TeamChatAuthBridge.update(null)
        TeamChatConfig.primaryHomeserverUrl = homeserverUrl
        server.close()
    }

    /** Registers through the app's sign-up, the invite code being the registration token. */
    private suspend fun register(username: String, code: String) = TeamChatSignUpApi().register(code, username, "Long-Password-1")

    @Test
    fun `a revoked invite code no longer registers, a live one registers once`() = runBlocking {
        val status = api.status(alice).getOrThrow()
        assertEquals(7, status.codeDays)
        assertEquals(5, status.remainingToday)
        // allowed follows the outcome of the status call for each account: true here, false in the
        // second test once the token is cleared.
        assertEquals(mapOf(alice to true), api.allowed.value)

        val revoked = api.createCode(alice).getOrThrow().code
        api.revoke(alice, revoked).getOrThrow()
        assertTrue(register("bob", revoked).exceptionOrNull() is `TeamChatSignUpException$InvalidCode`)

        val live = api.createCode(alice).getOrThrow().code
        assertTrue(register("carol", live).isSuccess)
        // A used code fails like a revoked one, so a code registers a single account.
        assertTrue(register("dave", live).exceptionOrNull() is `TeamChatSignUpException$InvalidCode`)
        val codes = api.myCodes(alice).getOrThrow().associateBy { it.code }
        assertEquals("@carol:chat.example", codes.getValue(live).usedBy)
        // Both codes created today count, the revoked one included.
        assertEquals(2, api.status(alice).getOrThrow().createdToday)
    }

    @Test
    fun `another account than the latest session, or no token, is not available`() = runBlocking {
        // An account other than the one with the stored session fails with NotAvailableException.
        assertTrue(api.myCodes(UserId("@other:chat.example")).exceptionOrNull() is TeamChatAdmin.NotAvailableException)
        TeamChatAuthBridge.update(null)
        assertTrue(api.status(alice).exceptionOrNull() is TeamChatAdmin.NotAvailableException)
        assertEquals(mapOf(alice to false), api.allowed.value)
    }
}
