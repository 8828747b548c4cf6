/*
 * Tests the manage-people screen of an org admin on its own. showPeople stores an admin session
 * for the org server and builds the node with a callback and entry-point params as plugins. The
 * first test counts PIN requests through the callback, confirming each at once, and follows the
 * lock and the unlock through to the server's user record. The second test checks the search
 * field's filtering and its empty message. Users are added to the server before the screen loads,
 * and their names are awaited because loading is asynchronous.
 */
package io.element.android.features.preferences.impl.teamchat.admin

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.api.TeamChatAdminEntryPoint
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class TeamChatManagePeopleNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    @Config(qualifiers = "w200dp")
    fun `after the PIN an admin locks a person, then unlocks them with a temporary password`() {
        server.addUser("@alice:chat.example", displayName = "Alice")
        // Counts PIN requests; each one is confirmed at once, so both the lock and the unlock go
        // ahead.
        var pinRequests = 0
        showPeople(
            object : TeamChatManagePeopleNode.Callback {
                override fun requestPin(onConfirmed: () -> Unit, onCancelled: () -> Unit) {
                    pinRequests++
                    onConfirmed()
                }

                override fun openCompromised(userId: String, displayName: String?) = Unit
            },
        )

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Alice")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Alice").performClick()
        // On a narrow screen the confirmation's three buttons don't fit in one line: Lock wraps under Cancel, not squeezed.
        assertTrue(rule.onNodeWithText("Lock").getUnclippedBoundsInRoot().top >= rule.onNodeWithText("Cancel").getUnclippedBoundsInRoot().bottom)
        rule.onNodeWithText("Lock").performClick()
        rule.waitForIdle()
        // The lock is checked on the server's user record first, then the confirmation message is
        // awaited on screen.
        rule.waitUntil(5_000) { server.user("@alice:chat.example")!!.locked }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Alice's account is locked.")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("OK").performClick()

        // Once the dialog is closed, the row shows Locked, and tapping it again offers Unlock.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Locked")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Alice").performClick()
        rule.onNodeWithText("Unlock").performClick()
        rule.waitForIdle()
        rule.waitUntil(5_000) { !server.user("@alice:chat.example")!!.locked }
        // Two requests: one before the lock and one before the unlock.
        assertEquals(2, pinRequests)
        assertFalse(server.user("@alice:chat.example")!!.locked)
        // The unlock sets a temporary password, and the server's record shows it as 12 characters
        // long.
        assertEquals(12, server.user("@alice:chat.example")!!.password.length)
    }

    @Test
    fun `the search narrows the people to those it finds, and says when it finds no one`() {
        server.addUser("@alice:chat.example", displayName = "Alice")
        server.addUser("@bob:chat.example", displayName = "Bob")
        showPeople(
            object : TeamChatManagePeopleNode.Callback {
                override fun requestPin(onConfirmed: () -> Unit, onCancelled: () -> Unit) = Unit

                override fun openCompromised(userId: String, displayName: String?) = Unit
            },
        )

        // Waits for the list to load, with Bob visible, before typing a search.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isNotEmpty() }
        // "ali" is part of Alice's ID, so only Bob's row is expected to disappear.
        rule.onNode(hasSetTextAction()).performTextInput("ali")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Alice").assertExists()

        // Only the ID's part before ":" is searched: the server's name finds no one.
        rule.onNode(hasSetTextAction()).performTextReplacement("chat")
        // Neither ID has "chat" before its ":", so the empty message is shown.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("No one matches your search")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Alice").assertDoesNotExist()
    }

    /** Shows the manage-people screen of an org admin, its PIN asked through [callback]. */
    private fun showPeople(callback: TeamChatManagePeopleNode.Callback) {
        val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())
        runBlocking {
            // The value server.addUser returns for the admin account is stored in the session with
            // the server's base URL. DefaultTeamChatAdmin, built on this same store below, can
            // then reach the server as the admin.
            store.addSession(SessionData("@admin:chat.example", "D", server.addUser("@admin:chat.example", admin = true), server.baseUrl, "password", ""))
        }
        // The plugins carry the test's callback and the entry point's Params, built with null.
        val node = TeamChatManagePeopleNode(
            BuildContext.root(null),
            listOf(callback, TeamChatAdminEntryPoint.Params(null)),
            DefaultTeamChatAdmin(store),
            "@admin:chat.example",
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }
    }
}
