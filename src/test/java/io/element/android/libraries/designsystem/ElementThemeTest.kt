/*
 * Composes the theme directly and checks the colours it provides. The dark theme gives its dark
 * colours both through ElementTheme.colors and through getColors called with the current composer.
 * The own-message bubble content switches to the solid bubble colours only while the appearance
 * accent is blue, and drops them when the accent changes.
 */
package io.element.android.libraries.designsystem

import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.compoundColorsDark
import io.element.android.compound.tokens.generated.compoundColorsLight
import io.element.android.libraries.designsystem.theme.TeamChatAppearanceState
import io.element.android.libraries.designsystem.theme.TeamChatOwnBubbleContent
import io.element.android.libraries.designsystem.theme.TeamChatSolidBubbleColors
import io.element.android.libraries.designsystem.theme.colors
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.preferences.api.store.TeamChatAccent
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ElementThemeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the dark theme provides the dark colours to Kotlin and to lowered code alike`() {
        var packedText = 0L
        showContent {
            ElementTheme(darkTheme = true) {
                // getColors returns packed colour values, so the expected value below is the dark
                // text colour's packed ULong converted to Long.
                packedText = ElementTheme.getColors(currentComposer).textPrimary
                Text(if (ElementTheme.colors.isLight) "light" else "dark")
            }
        }
        rule.onNodeWithText("dark").assertExists()
        assertEquals(compoundColorsDark.textPrimary.value.toLong(), packedText)
    }

    @Test
    fun `the own bubble is solid only with the blue accent, and follows an accent change`() {
        var text = Color.Unspecified
        TeamChatAppearanceState.accent = TeamChatAccent.BLUE
        showContent {
            ElementTheme(darkTheme = false) {
                TeamChatOwnBubbleContent(isSolidSignalBubble = true) {
                    text = ElementTheme.colors.textPrimary
                }
            }
        }
        rule.waitForIdle()
        // Under the blue accent, the bubble's content colour replaces the plain primary text
        // colour.
        assertEquals(Color(TeamChatSolidBubbleColors.content.toULong()), text)
        TeamChatAppearanceState.accent = TeamChatAccent.SLATE
        rule.waitForIdle()
        // Put back to blue, the default, for later tests in the same process; the assertion checks
        // the value composed while SLATE was set.
        TeamChatAppearanceState.accent = TeamChatAccent.BLUE
        assertEquals(compoundColorsLight.textPrimary, text)
    }
}
