package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.theme.LocalCompoundColors
import io.element.android.compound.tokens.generated.SemanticColors

/** What a piece of status content means, which picks its colour. */
enum class TeamChatTone {
    Accent,
    Success,
    Warning,
    Critical,
    Neutral;

    /** The text and icon colour of this tone in the current theme. */
    val contentColor: Color
        @Composable get() = contentColorIn(ElementTheme.colors)

    /** [contentColor] as a packed value, for lowered Compose code. */
    @JvmName("contentColor_WaAFU9c")
    fun contentColor(composer: Composer): Long = contentColorIn(composer.consume(LocalCompoundColors)).value.toLong()

    /** A light tint of [contentColor] to draw behind it. */
    val containerColor: Color
        @Composable get() = contentColor.copy(alpha = 0.12f)

    /** [containerColor] as a packed value, for lowered Compose code. */
    @JvmName("softColor_WaAFU9c")
    fun softColor(composer: Composer): Long = contentColorIn(composer.consume(LocalCompoundColors)).copy(alpha = 0.12f).value.toLong()

    private fun contentColorIn(colors: SemanticColors): Color = when (this) {
        Accent -> colors.textActionAccent
        Success -> colors.textSuccessPrimary
        Warning -> colors.bgColorWarningRest
        Critical -> colors.textCriticalPrimary
        Neutral -> colors.textSecondary
    }
}
