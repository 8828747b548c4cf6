/*
 * Checks the admin hub on its own. The node gets a callback plugin that records every tool it is
 * asked to open, and a welcome runner over the org API. Before it is shown, the org's welcome
 * message is turned on as the admin, so opening the hub is expected to send the waiting welcome.
 * The test taps each tool row in turn and compares the recorded list with the expected
 * TeamChatAdminTool values in the same order. Finally it waits on the server until the member has
 * a welcomed time.
 */
package io.element.android.features.preferences.impl.teamchat.admin

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.welcome.DefaultTeamChatWelcomeMarks
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatOrgAccounts
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.libraries.designsystem.showContent
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAdminHubNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `the hub offers each org tool, opens the one tapped and catches up on welcomes`() {
        val org = TeamChatOrgAccounts(context, server)
        // Turns the welcome on with the text Hello {name}; getOrThrow fails the test if the org
        // API refuses.
        kotlinx.coroutines.runBlocking { org.orgApi.putAdminSettings(org.admin.sessionId, null, welcomeEnabled = true, welcomeText = "Hello {name}").getOrThrow() }
        val runner = TeamChatWelcomeRunner(org.orgApi, DefaultTeamChatDirectMessenger(org.accounts.cache), DefaultTeamChatWelcomeMarks(context, org.accounts.cache))
        // Collects both strings and tool values, in the order the callback is called.
        val opened = mutableListOf<Any>()
        val callback = object : TeamChatAdminHubNode.Callback {
            override fun openManagePeople() {
                opened += "people"
            }

            override fun openTool(tool: TeamChatAdminTool) {
                opened += tool
            }
        }
        val node = TeamChatAdminHubNode(BuildContext.root(null), listOf(callback), CoroutineScope(Dispatchers.IO), org.admin.sessionId.value, runner).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // The labels map in order to Stats, Broadcast, Welcome, OrgSettings, Catalog, Apps and
        // Emergency. Manage people is not tapped, so "people" never enters the list.
        listOf("Usage", "Message everyone", "Welcome message", "Organisation settings", "Services catalog", "Work apps", "Emergency").forEach {
            rule.onNodeWithText(it).performScrollTo().performClick()
        }
        // Lets the last click's callback run before the list is compared.
        rule.waitForIdle()
        assertEquals(
            listOf(TeamChatAdminTool.Stats, TeamChatAdminTool.Broadcast, TeamChatAdminTool.Welcome, TeamChatAdminTool.OrgSettings, TeamChatAdminTool.Catalog, TeamChatAdminTool.Apps, TeamChatAdminTool.Emergency),
            opened,
        )
        // Opening the hub sent the waiting newcomer the welcome.
        rule.waitUntil(10_000) { server.user(org.member.sessionId.value)!!.welcomedTs != null }
    }
}
