package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Action descriptor for a swipe-actions reveal panel.
 *
 * @property label Text shown on the action button.
 * @property icon Icon rendered at the leading edge of the action button.
 * @property critical When true, the label + icon are tinted with the alarm
 *   colour (used for destructive actions).
 * @property onClick Action invoked when the button is tapped.
 */
@Immutable
data class TeamChatSwipeAction(
    val label: String,
    val icon: ImageVector,
    val critical: Boolean,
    val onClick: () -> Unit,
)
