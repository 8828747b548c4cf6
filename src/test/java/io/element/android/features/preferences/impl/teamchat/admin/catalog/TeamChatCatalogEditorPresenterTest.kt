/*
 * Tests the catalog editor through its Compose view rather than through presenter events. A
 * catalog with one category and one item is first put on a local org server as the admin. The view
 * is then shown with the presenter's state, and the test clicks into the item. Each test either
 * edits the item's choices and saves, then reads them back as the member, or checks the limit on
 * questions.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class TeamChatCatalogEditorPresenterTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(context)

    @After
    fun tearDown() = server.close()

    @Test
    fun `choices typed in an item's option editor are the org's catalog once saved`() {
        val item = TeamChatCatalog.Item("laptop", "Laptop", options = listOf(TeamChatCatalog.Option("size", "Size", choices = listOf("13", "15"))))
        val api = openInEditor(item)
        // The choices field shows one choice per line as "13\n15". The replacement "S\nM\n\nL"
        // contains a blank line, and the expected saved list S, M, L shows that the blank line is
        // dropped.
        rule.onNodeWithText("13\n15").performTextReplacement("S\nM\n\nL")
        rule.onNodeWithText("Save").performScrollTo().performClick()
        // Saving is asynchronous, so the test polls for up to 10 s until a "Saved" text node
        // exists.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Saved").fetchSemanticsNodes().isNotEmpty() }

        // Reads as the member, so the assertion covers the catalog the org publishes.
        val saved = runBlocking { api.fetchCatalog(SessionId("@member:chat.example")).getOrThrow() }
        assertEquals(listOf("S", "M", "L"), saved.categories.single().items.single().options.single().choices)
    }

    @Test
    fun `an item offers no seventh question`() {
        // The item starts with five free-text questions. One click on "Add a question" makes six,
        // after which the button must be gone.
        openInEditor(TeamChatCatalog.Item("laptop", "Laptop", options = (1..5).map { TeamChatCatalog.Option("q$it", "Question $it", freeText = true) }))
        rule.onNodeWithText("Add a question").performScrollTo().performClick()

        rule.onNodeWithText("Add a question").assertDoesNotExist()
    }

    /** Saves the org's catalog with [item] ("Laptop") in the "IT desk" category and opens it in the editor; the org API. */
    private fun openInEditor(item: TeamChatCatalog.Item): DefaultTeamChatOrgApi {
        val api = signInAdminAndMember()
        // One category, "it-desk" / "IT desk", uses the first IconKey and holds just the given
        // item. The 0L and null are passed as they stand, with isDefault false.
        val catalog = TeamChatCatalog(listOf(TeamChatCatalog.Category("it-desk", "IT desk", TeamChatCatalog.IconKey.entries.first(), listOf(item))), 0L, null, isDefault = false)
        // The catalog is stored on the server before the presenter exists, so the editor loads it
        // as its first content.
        runBlocking { api.putAdminCatalog(SessionId("@admin:chat.example"), catalog, null).getOrThrow() }
        val presenter = TeamChatCatalogEditorPresenter(api, DefaultTeamChatCatalogStore(context, api), "@admin:chat.example")
        showContent { ElementTheme { TeamChatCatalogEditorView(presenter.present(), onBackClick = {}) } }

        // Waits until the loaded catalog shows its category, then clicks the category and then the
        // item to open the item's editor.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("IT desk").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("IT desk").performClick()
        rule.onNodeWithText("Laptop").performClick()
        return api
    }

    /** Points the app at the org stand-in with an admin and a member account signed in; the org API over them. */
    private fun signInAdminAndMember(): DefaultTeamChatOrgApi = runBlocking {
        // The URL is global, so it is set before both sessions are added with this server's base
        // URL.
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        store.addSession(SessionData("@admin:chat.example", "D", server.addUser("@admin:chat.example", admin = true), server.baseUrl, "password", ""))
        store.addSession(SessionData("@member:chat.example", "D", server.addUser("@member:chat.example"), server.baseUrl, "password", ""))
        DefaultTeamChatOrgApi(store)
    }
}
