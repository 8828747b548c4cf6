/*
 * Renders the spaces tab for a newly signed-up account and follows it from its empty state to a
 * listed space. The presenter starts with a null state flow and exploring turned off, and the view
 * first offers to start an organisation. A space is then created on the server object, a plain
 * room is created and a sync runs. The test checks that only the space is listed and that clicking
 * it reports the space's id.
 */
package io.element.android.features.home.impl.spaces

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeSpacesViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the spaces tab offers to start a space while there is none, then lists the joined space and opens it`() {
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val presenter = HomeSpacesPresenter(alice, MutableStateFlow(null), canExploreSpaces = false)
        var opened: RoomId? = null
        showContent {
            // The first lambda receives the clicked space's id, and the other two are ignored
            // here.
            ElementTheme { HomeSpacesView(presenter.present(), rememberLazyListState(), PaddingValues(), { opened = it }, {}, {}, Modifier) }
        }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Start an organisation").fetchSemanticsNodes().isNotEmpty() }
        // Created directly on the account's server with type m.space, so it becomes a space and
        // not a plain room. Only the id string comes back, and it is wrapped as a RoomId.
        val space = RoomId(accounts.server.createRoom(alice.sessionId.value, "Team", "All of us", false, emptyList(), type = "m.space"))
        runBlocking {
            alice.createRoom("Lunch", null, false, emptyList()).getOrThrow()
            // One sync pass delivers both the space and Lunch to the client.
            alice.syncService.syncNow().getOrThrow()
        }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Team").fetchSemanticsNodes().isNotEmpty() }
        // Lunch is a plain room, so the spaces tab must not list it.
        assertEquals(0, rule.onAllNodesWithText("Lunch").fetchSemanticsNodes().size)
        rule.onNodeWithText("Team").performClick()
        assertEquals(space, opened)
    }
}
