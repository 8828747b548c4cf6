/*
 * Checks that the decoy home screen works with nothing behind it. It opens with an empty chats
 * tab, its Calls tab switches to an empty calls list, and the avatar, labelled "Settings", opens a
 * settings page that shows an Appearance entry.
 */
package io.element.android.features.lockscreen.impl.decoy

import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatDecoyHomeViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the decoy home switches its empty tabs and opens its settings from the avatar`() {
        // The decoy home is shown under ElementTheme with no state passed in. It starts on the
        // chats tab.
        showContent { ElementTheme { TeamChatDecoyHomeViewKt.TeamChatDecoyHomeView(Modifier, currentComposer, 0) } }
        rule.onNodeWithText("No chats yet").assertExists()
        rule.onNodeWithText("Calls").performClick()
        rule.onNodeWithText("No calls yet").assertExists()
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.onNodeWithText("Appearance").assertExists()
    }
}
