package io.element.android.libraries.designsystem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatShieldSuccess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatShieldSuccessTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the animated shield is drawn and announced by its label`() {
        showContent {
            ElementTheme {
                TeamChatShieldSuccess(size = 96.dp, runAnimation = true, color = Color(0xFF1FC090), contentDescription = "Verified")
            }
        }
        rule.mainClock.advanceTimeBy(2_000)
        rule.onNodeWithContentDescription("Verified").assertExists()
    }
}
