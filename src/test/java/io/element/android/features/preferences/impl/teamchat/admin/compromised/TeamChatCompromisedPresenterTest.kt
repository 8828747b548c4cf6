package io.element.android.features.preferences.impl.teamchat.admin.compromised

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.FileTeamChatBroadcastStore
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatOrgAccounts
import io.element.android.libraries.teamchat.TeamChatChatPartner
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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
        server.homeserver = org.accounts.server
        val carol = org.accounts.signUp("carol")
        carol.createDM(org.member.sessionId, true).getOrThrow().also { org.member.joinRoom(it).getOrThrow() }
        val member = org.member.sessionId.value
        val runner = TeamChatBroadcastRunner(this, FileTeamChatBroadcastStore(context), DefaultTeamChatDirectMessenger(org.accounts.cache))
        val presenter = TeamChatCompromisedPresenter(org.orgApi, runner, org.admin.sessionId.value, member, "Member", "Ignore messages from Member")

        val secured = withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                when (state.step) {
                    is `TeamChatCompromisedStep$Edit` -> state.eventSink(`TeamChatCompromisedEvent$RequestSecure`.INSTANCE)
                    is `TeamChatCompromisedStep$Confirm` -> state.eventSink(`TeamChatCompromisedEvent$ConfirmSecure`.INSTANCE)
                    is `TeamChatCompromisedStep$AwaitingPin` -> state.eventSink(`TeamChatCompromisedEvent$PinConfirmed`.INSTANCE)
                }
                state.step is `TeamChatCompromisedStep$Secured`
            }.step as `TeamChatCompromisedStep$Secured`
        }
        assertTrue(server.user(member)!!.locked)
        // The admin, who runs the tool, is not among the people to warn.
        assertEquals(listOf(carol.sessionId.value), secured.partners.map { (it as TeamChatChatPartner).userId })
        assertTrue((secured.partners.single() as TeamChatChatPartner).direct)
    }
}
