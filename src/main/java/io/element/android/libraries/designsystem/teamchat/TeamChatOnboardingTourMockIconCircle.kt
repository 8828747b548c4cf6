/*
 * Renders MockIconCircle with the stored icon and background flag. The Dp held in the field tint
 * is passed on as the circle's size argument.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

internal class TeamChatOnboardingTourMockIconCircle(
    private val icon: ImageVector,
    private val tint: Dp,
    private val background: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MockIconCircle(
            icon = icon,
            size = tint,
            background = background
        )
    }
}
