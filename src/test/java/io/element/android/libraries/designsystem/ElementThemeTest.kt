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
import io.element.android.libraries.designsystem.theme.teamChatDynamicTheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.withTeamChatAccent
import io.element.android.libraries.designsystem.theme.withTeamChatSignal
import io.element.android.libraries.preferences.api.store.TeamChatAccent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
                packedText = ElementTheme.getColors(currentComposer).textPrimary
                Text(if (ElementTheme.colors.isLight) "light" else "dark")
            }
        }
        rule.onNodeWithText("dark").assertExists()
        assertEquals(compoundColorsDark.textPrimary.value.toLong(), packedText)
    }

    @Test
    fun `an accent recolours the accent roles, the Signal style recolours the page`() {
        val teal = compoundColorsLight.withTeamChatAccent(TeamChatAccent.TEAL)
        assertEquals(Color(TeamChatAccent.TEAL.colors().buttonLight.toULong()), teal.bgAccentRest)
        assertEquals(compoundColorsLight.textPrimary, teal.textPrimary)
        val signalDark = compoundColorsDark.withTeamChatSignal()
        assertNotEquals(compoundColorsDark.bgCanvasDefault, signalDark.bgCanvasDefault)
        assertFalse(signalDark.isLight)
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
        assertEquals(Color(TeamChatSolidBubbleColors.content.toULong()), text)
        TeamChatAppearanceState.accent = TeamChatAccent.SLATE
        rule.waitForIdle()
        TeamChatAppearanceState.accent = TeamChatAccent.BLUE
        assertEquals(compoundColorsLight.textPrimary, text)
    }

    @Test
    fun `dynamic colours take the system's primary colour as the accent of both palettes`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val dynamic = teamChatDynamicTheme(context, compoundColorsLight, compoundColorsDark)
        val systemPrimary = dynamicLightColorScheme(context).primary
        assertEquals(systemPrimary, dynamic.light.bgAccentRest)
        assertEquals(compoundColorsLight.textPrimary, dynamic.light.textPrimary)
        assertFalse(dynamic.dark.isLight)
        assertEquals(Color(dynamic.accent.buttonDark.toULong()), dynamic.dark.bgAccentRest)
    }
}
