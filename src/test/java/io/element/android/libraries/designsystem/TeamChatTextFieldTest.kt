/*
 * Types into the text field through its set-text action and checks that the text reaches
 * onValueChange. It also checks that the label, placeholder and supporting text show while the
 * field is empty, and that the placeholder goes once there is text.
 */
package io.element.android.libraries.designsystem

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatTextFieldTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `typing reaches the caller and replaces the placeholder, under the label and the supporting text`() {
        var typed = ""
        showContent {
            ElementTheme {
                // The field is controlled and shows only what value holds, so the lambda must
                // write each change back for the typed text to appear.
                var value by remember { mutableStateOf("") }
                TeamChatTextField(
                    value = value,
                    onValueChange = {
                        value = it
                        typed = it
                    },
                    label = "Username",
                    placeholder = "e.g. alice",
                    supportingText = "At least 3 characters",
                    validity = TextFieldValidity.Invalid,
                )
            }
        }
        rule.onNodeWithText("Username").assertExists()
        rule.onNodeWithText("e.g. alice").assertExists()
        rule.onNodeWithText("At least 3 characters").assertExists()
        // hasSetTextAction picks the editable node itself, since the label, placeholder and
        // supporting text are separate text nodes.
        rule.onNode(hasSetTextAction()).performTextInput("alice")
        assertEquals("alice", typed)
        // With value now non-empty the placeholder is gone, and the field shows the typed text
        // instead.
        rule.onNodeWithText("e.g. alice").assertDoesNotExist()
        rule.onNodeWithText("alice").assertExists()
    }
}
