/*
 * Checks the spoken label of the auto-delete badge for three lifetimes given in milliseconds.
 */
package io.element.android.libraries.designsystem

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.avatar.TeamChatAutoDeleteBadge
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAutoDeleteBadgeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the badge announces the lifetime in the largest whole unit`() {
        // 3_600_000 ms per hour, so the three badges below get 168 hours, 36 hours and 2160 hours.
        val hour = 60 * 60 * 1000L
        showContent {
            ElementTheme {
                Column {
                    TeamChatAutoDeleteBadge(durationMillis = 7 * 24 * hour, size = 24.dp, canvasColor = Color.White)
                    TeamChatAutoDeleteBadge(durationMillis = 36 * hour, size = 24.dp, canvasColor = Color.White)
                    TeamChatAutoDeleteBadge(durationMillis = 90 * 24 * hour, size = 24.dp, canvasColor = Color.White)
                }
            }
        }
        // 168 hours is exactly 7 days and reads as 1 week, and 36 hours is a day and a half, so it
        // stays in hours. 2160 hours is 90 days and reads as 3 months.
        rule.onNodeWithContentDescription("Messages delete after 1 week").assertExists()
        rule.onNodeWithContentDescription("Messages delete after 36 hours").assertExists()
        rule.onNodeWithContentDescription("Messages delete after 3 months").assertExists()
    }
}
