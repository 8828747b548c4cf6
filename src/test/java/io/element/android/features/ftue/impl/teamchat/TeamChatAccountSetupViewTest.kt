/*
 * Renders TeamChatAccountSetupView from a hand-built state held in Compose mutableStateOf, so each
 * copy assigned to it recomposes the view. The test walks the password form through a short
 * password, a mismatched confirmation and a matching one, checking the hints and the Save button
 * each time. Events the form sends are collected through the state's eventSink.
 */
package io.element.android.features.ftue.impl.teamchat

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.teamchat.TeamChatPasswordStrength
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAccountSetupViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the password form tells a short or mismatched password, and saves only a matching one`() {
        // Collects every event the view sends, in order, so the single Submit can be asserted at
        // the end.
        val events = mutableListOf<TeamChatAccountSetupEvent>()
        // A strength result handed to the view ready-made; the view does not compute strength in
        // this test.
        val strong = TeamChatPasswordStrength.Result(TeamChatPasswordStrength.Level.Strong, null, 80.0)
        // Delegated to Compose state: each assignment below recomposes the shown view.
        var state by mutableStateOf(
            TeamChatAccountSetupState(
                isWorking = false, showPasswordForm = true, askCurrentPassword = false, historyWillBeLost = true,
                currentPassword = "", newPassword = "short", confirmation = "", newPasswordStrength = null,
                error = null, isDone = false, eventSink = { events += it },
            ),
        )
        showContent { ElementTheme { TeamChatAccountSetupView(state, Modifier) } }

        // newPassword has 5 characters, under the 10 the hint asks for, so the length hint shows.
        rule.onNodeWithText("Use at least 10 characters.").assertExists()
        // The warning shows because historyWillBeLost is true.
        rule.onNodeWithText("Messages from before cannot be read on this phone after the change.").assertExists()
        rule.onNodeWithText("Save password").assertIsNotEnabled()

        // The confirmation lacks the trailing -9, so the mismatch hint shows and Save stays off
        // even though the password is strong.
        state = state.copy(newPassword = "river-lamp-quiet-9", confirmation = "river-lamp-quiet", newPasswordStrength = strong)
        rule.onNodeWithText("Strong password").assertExists()
        rule.onNodeWithText("The passwords do not match.").assertExists()
        rule.onNodeWithText("Save password").assertIsNotEnabled()

        // Once both fields match, Save is enabled and one tap sends exactly one Submit event.
        state = state.copy(confirmation = "river-lamp-quiet-9")
        rule.onNodeWithText("Save password").assertIsEnabled().performClick()
        assertEquals(listOf(`TeamChatAccountSetupEvent$Submit`), events)
    }
}
