package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.teamChatAccent
import io.element.android.libraries.designsystem.theme.teamChatOnAccent
import io.element.android.libraries.designsystem.theme.teamChatScreenBackground

/**
 * The app's own colours as screens name them: the accent, what is drawn on it, the page
 * background and secondary text. Read from the current theme's colours.
 */
data class TeamChatPalette(
    val accent: Color,
    val accentForeground: Color,
    val background: Color,
    val textSecondary: Color,
)

/** The current theme's [TeamChatPalette]. */
val ElementTheme.teamChatPalette: TeamChatPalette
    @Composable
    @ReadOnlyComposable
    get() = TeamChatPalette(
        accent = colors.teamChatAccent,
        accentForeground = colors.teamChatOnAccent,
        background = colors.teamChatScreenBackground,
        textSecondary = colors.textSecondary,
    )
