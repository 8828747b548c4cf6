/*
 * Walks the invites screen end to end against a running org server: empty list, create a code,
 * share it, revoke it. The node gets the same DefaultTeamChatInvitesApi that the test later
 * queries directly. Each UI step is therefore checked twice, on screen and against the server's
 * own record of alice's codes. The tall screen qualifier gives the list more room, so the rows and
 * buttons the test looks for can be laid out together.
 */
package io.element.android.features.preferences.impl.teamchat.invites

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.androidutils.clipboard.clipboardHelper
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.teamchat.TeamChatAuthBridge
import io.element.android.libraries.teamchat.TeamChatInviteCode
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class TeamChatInvitesNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    /**
     * Clears the bridge token and stops the server so the next test starts with no signed-in
     * token.
     */
    @After
    fun tearDown() {
        TeamChatAuthBridge.update(null)
        server.close()
    }

    @Test
    fun `an invite code is created, shown and shared with its share text, and revoked from the invites screen`() {
        val alice = "@alice:chat.example"
        // Alice is registered, her session stored and her token put on the bridge before the api
        // and node are built, so the first load is already authenticated.
        val token = server.addUser(alice)
        val store = DatabaseSessionStore(context)
        runBlocking { store.addSession(SessionData(alice, "D", token, server.baseUrl, "password", "")) }
        TeamChatAuthBridge.update(token)
        val api = DefaultTeamChatInvitesApi(store)
        val node = TeamChatInvitesNode(BuildContext.root(null), emptyList<Plugin>(), alice, api, clipboardHelper(context), InviteTextFactory(context)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // Loading from the server is asynchronous, so each step polls the semantics tree for up to
        // 5 s instead of asserting at once.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("No invite codes yet")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Create invite code").performClick()
        // The new code's row is found by its status text, which appears inside a longer label,
        // hence the substring match.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Unused", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The code is read back from the server; single() also asserts that exactly one code
        // exists.
        val code = runBlocking { api.myCodes(UserId(alice)).getOrThrow().single().code }
        // The screen shows the code inside a longer sentence, so only a substring match finds it.
        rule.onNodeWithText("invite code $code", substring = true).assertExists()
        // Requiring a click action picks the Share button rather than any plain text reading
        // Share.
        rule.onNode(hasText("Share") and hasClickAction()).performClick()
        // Robolectric records started activities. The share goes out as a chooser titled Share,
        // whose wrapped intent carries text that must contain the code.
        val chooser = shadowOf(context as Application).nextStartedActivity
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE))
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))

        // The first clickable Revoke is tapped first; after idling, the last clickable Revoke is
        // taken as the one that first tap brought up.
        rule.onAllNodes(hasText("Revoke") and hasClickAction()).onFirst().performClick()
        rule.waitForIdle()
        rule.onAllNodes(hasText("Revoke") and hasClickAction()).onLast().performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Expired or revoked")).fetchSemanticsNodes().isNotEmpty() }
        // A revoked code reports Status.Expired from the server, the status the screen labels
        // "Expired or revoked".
        assertEquals(TeamChatInviteCode.Status.Expired, runBlocking { api.myCodes(UserId(alice)).getOrThrow().single().status })
    }
}
