/*
 * Checks that the admin invites presenter offers the list of inviters and their codes only to an
 * admin account on the org server. Sessions go into one shared DatabaseSessionStore, and each
 * sign-in replaces the token held by TeamChatAuthBridge. The presenter therefore acts as whichever
 * account signed in last. tearDown clears that token and stops the server, so a later test does
 * not inherit a signed-in token.
 */
package io.element.android.features.preferences.impl.teamchat.invites

import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.teamchat.TeamChatAuthBridge
import io.element.android.libraries.teamchat.TeamChatInviteCode
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAdminInvitesPresenterTest {
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())
    private val api = DefaultTeamChatInvitesApi(store)

    @After
    fun tearDown() {
        TeamChatAuthBridge.update(null)
        server.close()
    }

    /**
     * Registers userId on the org server, optionally as an admin, and stores a session pointing at
     * the server's base URL. It then makes that user's token the current one on the bridge. The
     * token has to come from the server first, which fixes this order.
     */
    private suspend fun signIn(userId: String, admin: Boolean = false) {
        val token = server.addUser(userId, admin = admin)
        store.addSession(SessionData(userId, "D", token, server.baseUrl, "password", ""))
        TeamChatAuthBridge.update(token)
    }

    /**
     * Runs the presenter as a molecule flow and returns the first state past Loading. Immediate
     * recomposition emits each state change at once, and the 5 s timeout fails the test instead of
     * hanging if loading never finishes.
     */
    private suspend fun stateOf(sessionId: String) = withTimeout(5_000) {
        moleculeFlow(RecompositionMode.Immediate) { TeamChatAdminInvitesPresenter(api, sessionId).present() }
            .first { it !is TeamChatAdminInvitesState.Loading }
    }

    @Test
    fun `an admin sees each inviter with the codes they made, a member is not offered the list`() = runBlocking {
        signIn("@member:chat.example")
        // The code is made while the member is signed in, so the admin's list must later attribute
        // it to that member.
        val code = api.createCode(UserId("@member:chat.example")).getOrThrow().code
        // The member has no admin role, so the presenter reports NotAvailable rather than loading
        // any list.
        assertEquals(TeamChatAdminInvitesState.NotAvailable, stateOf("@member:chat.example"))

        signIn("@admin:chat.example", admin = true)
        val loaded = stateOf("@admin:chat.example") as TeamChatAdminInvitesState.Loaded
        // single() also asserts there is exactly one inviter, since only the member created a
        // code.
        val inviter = loaded.inviters.single()
        assertEquals("@member:chat.example", inviter.inviter)
        assertEquals(listOf(code), inviter.codes.map { it.code })
        // The code was never used, so its status is still Unused.
        assertEquals(listOf(TeamChatInviteCode.Status.Unused), inviter.codes.map { it.status })
    }
}
