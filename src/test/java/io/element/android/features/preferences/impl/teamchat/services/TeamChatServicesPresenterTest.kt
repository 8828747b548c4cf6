package io.element.android.features.preferences.impl.teamchat.services

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatOrgAccounts
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.TeamChatOrderAnswer
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatServicesPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `the services page lists the org catalog and a complete order is left in the admin chat`() = runBlocking<Unit> {
        val org = TeamChatOrgAccounts(context, server)
        val laptop = TeamChatCatalog.Item("laptop", "Laptop", options = listOf(TeamChatCatalog.Option("size", "Size", choices = listOf("13", "15"), prefix = "Size")))
        val catalog = TeamChatCatalog(listOf(TeamChatCatalog.Category("it", "IT desk", TeamChatCatalog.IconKey.Technology, listOf(laptop))), 0, null, false)
        org.orgApi.putAdminCatalog(org.admin.sessionId, catalog, null).getOrThrow()
        var opened: RoomId? = null
        val presenter = TeamChatServicesPresenter(
            TeamChatServicePage.Technology, org.member.sessionId, DefaultTeamChatCatalogStore(context, org.orgApi),
            TeamChatOrderTexts("Order %1\$s: %2\$s", "Please handle it", "Tell us what you need", "Details"),
            TeamChatOrderSender(org.member)::prepare,
        ) { opened = it }

        var refusedIncomplete = false
        var ordered = false
        withTimeout(20_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val selection = state.selection
                when {
                    opened != null -> Unit
                    state.sections.isEmpty() -> Unit
                    selection == null && state.confirmation == null -> {
                        assertEquals(listOf("IT desk"), state.sections.map { it.title })
                        state.eventSink(TeamChatServicesEvent.OpenItem(state.sections.single().items.single().item))
                    }
                    selection != null && !selection.isComplete -> {
                        // The size is required: ordering without it is refused, so after the
                        // answer no confirmation stands yet.
                        state.eventSink(TeamChatServicesEvent.Order)
                        state.eventSink(TeamChatServicesEvent.Answer("size", TeamChatOrderAnswer.Choice("15")))
                        refusedIncomplete = true
                    }
                    refusedIncomplete && state.confirmation == null && state.status == TeamChatOrderStatus.Idle && !ordered -> {
                        ordered = true
                        state.eventSink(TeamChatServicesEvent.Order)
                    }
                    state.status == TeamChatOrderStatus.Idle -> state.eventSink(TeamChatServicesEvent.SendToAdmin)
                }
                opened != null
            }
        }
        val draft = org.accounts.server.accountData(org.member.sessionId.value, "m.composer_draft|${opened!!.value}|")!!
        val text = Json.parseToJsonElement(draft).jsonObject["plain_text"]!!.jsonPrimitive.content
        assertTrue(Regex("^Order [0-9a-f-]{36}: Laptop · Size 15\nPlease handle it").containsMatchIn(text))
    }
}
