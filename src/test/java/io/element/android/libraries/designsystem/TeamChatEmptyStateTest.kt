/*
 * Checks the empty-state component: the title, subtitle and button text appear, and the button
 * runs its action once per click. With button text but no action, no button is shown.
 */
package io.element.android.libraries.designsystem

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatEmptyStateTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `shows title, subtitle and a button that runs its action, and no button without an action`() {
        // Counts clicks through the onButtonClick lambda, so the assertion below shows one click
        // ran the action exactly once.
        var clicks = 0
        showContent {
            ElementTheme {
                TeamChatEmptyState(
                    title = "No chats yet",
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_chat),
                    subtitle = "Start one to see it here",
                    buttonText = "Start a chat",
                    onButtonClick = { clicks++ },
                )
            }
        }
        rule.onNodeWithText("No chats yet").assertExists()
        rule.onNodeWithText("Start one to see it here").assertExists()
        rule.onNodeWithText("Start a chat").performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun `a button text without an action shows no button`() {
        // onButtonClick is left out here, so the button text alone must not produce a button; the
        // title still shows, proving the component composed.
        showContent {
            ElementTheme {
                TeamChatEmptyState(
                    title = "Nothing here",
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_search),
                    buttonText = "Start a chat",
                )
            }
        }
        rule.onNodeWithText("Nothing here").assertExists()
        rule.onNodeWithText("Start a chat").assertDoesNotExist()
    }
}
