/*
 * Captures the text, modifier, line height, bold flag and line limit at construction. All five are
 * passed unchanged to MockText whenever the object is invoked as composable content.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit

internal class TeamChatOnboardingTourMockText(
    private val text: String,
    private val modifier: Modifier,
    private val lineHeight: TextUnit,
    private val bold: Boolean,
    private val maxLines: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MockText(
            text = text,
            modifier = modifier,
            lineHeight = lineHeight,
            bold = bold,
            maxLines = maxLines
        )
    }
}
