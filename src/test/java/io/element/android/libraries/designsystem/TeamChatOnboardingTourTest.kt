/*
 * Drives the onboarding tour from its second-to-last page. Next moves to the last page, which also
 * offers Back, and Start there reports the target option picked on that page through onFinish.
 */
package io.element.android.libraries.designsystem

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatOnboardingTourView
import io.element.android.libraries.designsystem.teamchat.TeamChatTourPage
import io.element.android.libraries.designsystem.teamchat.TeamChatTourTarget
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatOnboardingTourTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `Next turns the page, and Start on the last page reports the chosen target`() {
        val finished = mutableListOf<TeamChatTourTarget>()
        showContent {
            ElementTheme {
                TeamChatOnboardingTourView(
                    onFinish = { finished += it },
                    initialPage = TeamChatTourPage.entries.size - 2,
                    reduceMotion = true,
                )
            }
        }
        rule.onNodeWithText("Secret folders").assertIsDisplayed()
        rule.onNodeWithText("Next").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Lock the app").assertIsDisplayed()
        rule.onNodeWithText("Back").assertIsDisplayed()

        // The option may lie below the visible area, so it is scrolled into view before the click;
        // Start then reports it as the single finished target.
        rule.onNodeWithText("Run a security checkup").performScrollTo().performClick()
        rule.onNodeWithText("Start").performClick()
        assertEquals(listOf(TeamChatTourTarget.SecurityCheckup), finished)
    }
}
