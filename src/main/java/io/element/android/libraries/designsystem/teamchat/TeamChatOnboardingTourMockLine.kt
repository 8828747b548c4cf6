/*
 * Renders MockLine with the stored width fraction and height each time this object is invoked as
 * composable content.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal class TeamChatOnboardingTourMockLine(
    private val widthFraction: Float,
    private val height: Dp
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MockLine(
            widthFraction = widthFraction,
            height = height
        )
    }
}
