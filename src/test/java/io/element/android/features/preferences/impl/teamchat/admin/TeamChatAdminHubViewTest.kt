package io.element.android.features.preferences.impl.teamchat.admin

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAdminHubViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the hub offers each org tool and opens the one tapped`() {
        val opened = mutableListOf<TeamChatAdminTool>()
        showContent { ElementTheme { TeamChatAdminHubView({}, {}, { opened += it }, Modifier) } }
        listOf("Usage", "Message everyone", "Welcome message", "Organisation settings", "Services catalog", "Work apps", "Emergency").forEach {
            rule.onNodeWithText(it).performScrollTo().performClick()
        }
        rule.waitForIdle()
        assertEquals(
            listOf(TeamChatAdminTool.Stats, TeamChatAdminTool.Broadcast, TeamChatAdminTool.Welcome, TeamChatAdminTool.OrgSettings, TeamChatAdminTool.Catalog, TeamChatAdminTool.Apps, TeamChatAdminTool.Emergency),
            opened,
        )
    }
}
