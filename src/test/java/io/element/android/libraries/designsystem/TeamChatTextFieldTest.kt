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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatTextFieldTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `typing replaces the placeholder, and the supporting text follows the validity`() {
        showContent {
            ElementTheme {
                var value by remember { mutableStateOf("") }
                TeamChatTextField(
                    value = value,
                    onValueChange = { value = it },
                    label = "Username",
                    placeholder = "e.g. alice",
                    supportingText = if (value.length < 3) "Too short" else "Looks good",
                    validity = if (value.length < 3) TextFieldValidity.Invalid else TextFieldValidity.Valid,
                )
            }
        }
        rule.onNodeWithText("Username").assertExists()
        rule.onNodeWithText("e.g. alice").assertExists()
        rule.onNodeWithText("Too short").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("alice")
        rule.onNodeWithText("e.g. alice").assertDoesNotExist()
        rule.onNodeWithText("Looks good").assertExists()
        rule.onNodeWithText("alice").assertExists()
    }
}
