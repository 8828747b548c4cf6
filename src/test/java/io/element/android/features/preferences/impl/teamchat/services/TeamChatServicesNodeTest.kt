/*
 * Tests the services screen against a local org server. The catalog an admin publishes is fetched
 * through the catalog store and listed. An order that misses a required option is held back with a
 * prompt, and a complete order is left as a draft in the admin chat. The node takes the page to
 * show and a ServicesCallback as plugins; the callback's openChat tells the test which room the
 * order went to. Two more tests check that a page falls back to asking what is needed when the
 * catalog can't be fetched or the admin saved none.
 */
package io.element.android.features.preferences.impl.teamchat.services

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.ServicesCallback
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatOrgAccounts
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatServicesNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `the screen lists the org catalog, tells a missing answer and sends the order to the admin chat`() {
        val org = TeamChatOrgAccounts(context, server)
        // One item with a required size option offering 13 or 15; its prefix Size appears before
        // the chosen value in the order text.
        val laptop = TeamChatCatalog.Item("laptop", "Laptop", options = listOf(TeamChatCatalog.Option("size", "Size", choices = listOf("13", "15"), prefix = "Size")))
        val catalog = TeamChatCatalog(listOf(TeamChatCatalog.Category("it", "IT desk", TeamChatCatalog.IconKey.Technology, listOf(laptop))), 0, null, false)
        // The admin publishes the catalog before the screen is built, so the member's fetch can
        // find it.
        runBlocking { org.orgApi.putAdminCatalog(org.admin.sessionId, catalog, null).getOrThrow() }
        var opened: RoomId? = null
        val callback = object : ServicesCallback {
            override fun openChat(roomId: RoomId, eventId: EventId?) {
                opened = roomId
            }
        }
        // Inputs picks the Technology page, where the IT desk category is expected.
        val plugins = listOf(TeamChatServicesNode.Inputs(TeamChatServicePage.Technology), callback)
        val node = TeamChatServicesNode(BuildContext.root(null), plugins, org.member.sessionId.value, org.member, DefaultTeamChatCatalogStore(context, org.orgApi)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // The catalog arrives asynchronously from the server, so waitUntil polls
        // fetchSemanticsNodes, which doesn't fail while nothing is shown yet.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Laptop").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("IT desk").assertExists()
        rule.onNodeWithText("Laptop").performClick()
        // Ordering before a size is picked shows a prompt that names the missing option, instead
        // of sending.
        rule.onNodeWithText("Order").performClick()
        rule.onNodeWithText("Answer this first: Size").assertExists()
        rule.onNodeWithText("15").performClick()
        rule.onNodeWithText("Order").performClick()
        rule.onNodeWithText("Send to the administrator").performClick()
        rule.waitUntil(10_000) { opened != null }
        // The order waits in the chat with the org's admin.
        assertEquals(org.dm, opened)
        // The draft is read from the account data stored on the server under a type built from the
        // room id; the !! fails the test if none was saved.
        val draft = org.accounts.server.accountData(org.member.sessionId.value, "m.composer_draft|${opened!!.value}|")!!
        val text = Json.parseToJsonElement(draft).jsonObject["plain_text"]!!.jsonPrimitive.content
        // The order line holds a 36-character id of hex digits and dashes, the item and the chosen
        // option with its prefix, followed by a fixed request line.
        assertTrue(Regex("^Order [0-9a-f-]{36}: Laptop · Size 15\nPlease take care of this order.").containsMatchIn(text))
    }

    @Test
    fun `until the org's catalog is fetched, the brand and design page asks what is needed`() {
        val org = TeamChatOrgAccounts(context, server)
        // The org's server can't be reached, so its catalog is not fetched.
        server.close()
        val plugins = listOf(TeamChatServicesNode.Inputs(TeamChatServicePage.Brand), object : ServicesCallback {
            override fun openChat(roomId: RoomId, eventId: EventId?) = Unit
        })
        // The node is built only after the server is closed, so the store's fetch cannot succeed.
        val node = TeamChatServicesNode(BuildContext.root(null), plugins, org.member.sessionId.value, org.member, DefaultTeamChatCatalogStore(context, org.orgApi)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // The Brand page's fallback text must show once the failed fetch has been handled.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Tell us what you need.").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `once the org's catalog is fetched while its admin saved none, the print page still asks what is needed`() {
        val org = TeamChatOrgAccounts(context, server)
        val store = DefaultTeamChatCatalogStore(context, org.orgApi)
        // The member's refresh succeeds but yields the default catalog, because the admin never
        // put one.
        assertTrue(runBlocking { store.refresh(org.member.sessionId, 0).getOrThrow() }.isDefault)
        val plugins = listOf(TeamChatServicesNode.Inputs(TeamChatServicePage.Print), object : ServicesCallback {
            override fun openChat(roomId: RoomId, eventId: EventId?) = Unit
        })
        // The same store is handed to the node, so the screen starts from the refreshed default
        // catalog.
        val node = TeamChatServicesNode(BuildContext.root(null), plugins, org.member.sessionId.value, org.member, store).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(10_000) { rule.onAllNodesWithText("Tell us what you need.").fetchSemanticsNodes().isNotEmpty() }
    }
}
