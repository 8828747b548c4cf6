/*
 * Tests the compromised-account flow. The secure helper walks the presenter through its Edit,
 * Confirm and AwaitingPin steps, sending the matching event for each, until it reaches Secured or
 * Failed. The first test uses the local org server linked to the accounts' homeserver. It checks
 * that the member is locked and that only carol, a direct chat partner, is listed. The second test
 * points the global homeserver URL at a MockWebServer with two scripted replies. It checks that
 * the step stays Secured when the partners listing fails.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.appconfig.TeamChatConfig
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.FileTeamChatBroadcastStore
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatOrgAccounts
import io.element.android.libraries.teamchat.TeamChatChatPartner
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatCompromisedPresenterTest {
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `an account marked compromised after the PIN is locked and the people it chats with are listed`() = runBlocking {
        val context: Context = ApplicationProvider.getApplicationContext()
        val org = TeamChatOrgAccounts(context, server)
        // Gives the org server the accounts' homeserver, where carol's direct room with the member
        // is created below.
        server.homeserver = org.accounts.server
        val carol = org.accounts.signUp("carol")
        // carol opens a direct room with the member, and the member joins it, so carol becomes the
        // member's only chat partner.
        carol.createDM(org.member.sessionId, true).getOrThrow().also { org.member.joinRoom(it).getOrThrow() }
        val member = org.member.sessionId.value
        val runner = TeamChatBroadcastRunner(this, FileTeamChatBroadcastStore(context), DefaultTeamChatDirectMessenger(org.accounts.cache))
        // Passes the admin id, the member id, the display name "Member" and the notice text as
        // given.
        val presenter = TeamChatCompromisedPresenter(org.orgApi, runner, org.admin.sessionId.value, member, "Member", "Ignore messages from Member")

        // The cast fails the test if securing ended in Failed instead.
        val secured = secure(presenter) as `TeamChatCompromisedStep$Secured`
        assertTrue(server.user(member)!!.locked)
        // The admin, who runs the tool, is not among the people to warn.
        assertEquals(listOf(carol.sessionId.value), secured.partners.map { (it as TeamChatChatPartner).userId })
        // carol's room with the member is a direct one, so her entry has direct set to true.
        assertTrue((secured.partners.single() as TeamChatChatPartner).direct)
    }

    @Test
    fun `an account the org secured shows secured when its chat partners can't be listed`() = runBlocking {
        val context: Context = ApplicationProvider.getApplicationContext()
        val org = TeamChatOrgAccounts(context, server)
        // The org server secures the account, then refuses the partners listing.
        val orgServer = MockWebServer().apply {
            // MockWebServer answers requests in queue order. The first request gets locked true
            // with 2 devices deleted, and the next gets a 500.
            enqueue(MockResponse.Builder().body("""{"locked":true,"devices_deleted":2}""").build())
            enqueue(MockResponse.Builder().code(500).body("{}").build())
        }
        orgServer.start()
        // Keeps the previous global URL so the finally block can restore it; otherwise later tests
        // would point at the closed mock server.
        val orgUrl = TeamChatConfig.primaryHomeserverUrl
        TeamChatConfig.primaryHomeserverUrl = orgServer.url("/").toString()
        val runner = TeamChatBroadcastRunner(this, FileTeamChatBroadcastStore(context), DefaultTeamChatDirectMessenger(org.accounts.cache))
        try {
            val step = secure(TeamChatCompromisedPresenter(org.orgApi, runner, org.admin.sessionId.value, org.member.sessionId.value, "Member", "Notice"))
            // One assertion checks the pair: 2 devices deleted and an empty partner list. The
            // failed listing gives no partners rather than a Failed step.
            assertEquals(2 to emptyList<Any>(), (step as `TeamChatCompromisedStep$Secured`).devicesDeleted to step.partners)
        } finally {
            TeamChatConfig.primaryHomeserverUrl = orgUrl
            orgServer.close()
        }
    }

    /** Goes through the presenter's confirm and PIN steps to the end of securing: secured or failed. */
    private suspend fun secure(presenter: TeamChatCompromisedPresenter) = withTimeout(10_000) {
        moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
            when (state.step) {
                is `TeamChatCompromisedStep$Edit` -> state.eventSink(`TeamChatCompromisedEvent$RequestSecure`.INSTANCE)
                is `TeamChatCompromisedStep$Confirm` -> state.eventSink(`TeamChatCompromisedEvent$ConfirmSecure`.INSTANCE)
                is `TeamChatCompromisedStep$AwaitingPin` -> state.eventSink(`TeamChatCompromisedEvent$PinConfirmed`.INSTANCE)
            }
            // Failed also ends collection, so a failed secure returns its step instead of running
            // into the timeout.
            state.step is `TeamChatCompromisedStep$Secured` || state.step is `TeamChatCompromisedStep$Failed`
        }.step
    }
}
