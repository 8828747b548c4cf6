/*
 * Fixed corner shapes from 8 to 24 dp, plus a fully rounded pill, shared by Team Chat components.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Shared shape scale for the Team Chat visual language. */
object TeamChatShape {
    val small = RoundedCornerShape(8.dp)
    val medium = RoundedCornerShape(12.dp)
    val large = RoundedCornerShape(16.dp)
    val extraLarge = RoundedCornerShape(24.dp)
    /**
     * Rounds only the top two corners, leaving the bottom edge square.
     */
    val sheet = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
    val pill = CircleShape
}
