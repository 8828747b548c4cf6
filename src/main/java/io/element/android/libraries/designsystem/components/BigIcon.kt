/*
 * Declares BigIcon both as an object holding the sealed Style type and as a composable of the same
 * name that draws a given style. The composable switches on the style with a when over the sealed
 * type, so any new Style subtype needs a branch there before the code compiles.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatShape
import io.element.android.libraries.designsystem.theme.components.Icon

/** The styles of a [BigIcon]. */
object BigIcon {
    sealed interface Style {
        /** [imageVector] on a subtle tile, in the critical colour when [useCriticalTint]. */
        data class Default(val imageVector: ImageVector, val useCriticalTint: Boolean = false) : Style
    }
}

/** A large icon on a rounded tile, heading a page. */
@Composable
fun BigIcon(style: BigIcon.Style, modifier: Modifier = Modifier) {
    // Default draws a 64 dp tile clipped to the large TeamChatShape with a 32 dp icon centred on
    // it, so the icon spans half the tile's width.
    when (style) {
        is BigIcon.Style.Default -> Box(
            modifier = modifier.size(64.dp).clip(TeamChatShape.large).background(ElementTheme.colors.bgSubtleSecondary),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                style.imageVector,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = if (style.useCriticalTint) ElementTheme.colors.iconCriticalPrimary else ElementTheme.colors.iconSecondary,
            )
        }
    }
}
