package io.element.android.features.preferences.impl.teamchat.admin

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatManagePeopleNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `after the PIN an admin locks a person, then unlocks them with a temporary password`() {
        val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())
        runBlocking {
            store.addSession(SessionData("@admin:org.test", "D", server.addUser("@admin:org.test", admin = true), server.baseUrl, "password", ""))
        }
        server.addUser("@alice:org.test", displayName = "Alice")
        var pinRequests = 0
        val callback = object : TeamChatManagePeopleNode.Callback {
            override fun requestPin(onConfirmed: () -> Unit, onCancelled: () -> Unit) {
                pinRequests++
                onConfirmed()
            }

            override fun openCompromised(userId: String, displayName: String?) = Unit
        }
        val node = TeamChatManagePeopleNode(
            BuildContext.root(null),
            listOf(callback, TeamChatAdminEntryPoint.Params(null)),
            DefaultTeamChatAdmin(store),
            "@admin:org.test",
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Alice")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Alice").performClick()
        rule.onNodeWithText("Lock").performClick()
        rule.waitForIdle()
        rule.waitUntil(5_000) { server.user("@alice:org.test")!!.locked }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Alice's account is locked.")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("OK").performClick()

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Locked")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Alice").performClick()
        rule.onNodeWithText("Unlock").performClick()
        rule.waitForIdle()
        rule.waitUntil(5_000) { !server.user("@alice:org.test")!!.locked }
        assertEquals(2, pinRequests)
        assertFalse(server.user("@alice:org.test")!!.locked)
        assertEquals(12, server.user("@alice:org.test")!!.password.length)
    }
}
