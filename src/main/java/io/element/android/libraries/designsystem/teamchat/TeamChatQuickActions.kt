/*
 * Lays out a strip of tappable tiles, each an icon above a label. TeamChatQuickActions is the Row
 * that spaces out whatever tiles its content places, and TeamChatQuickAction is a single tile.
 * Each tile reads its colours from ElementTheme and passes taps straight to its own onClick.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/** A row of [TeamChatQuickAction]s spread evenly across the width, as under a profile header. */
@Composable
fun TeamChatQuickActions(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // SpaceEvenly leaves equal gaps between tiles and at both ends, so a single tile sits centred.
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        content = content,
    )
}

/** One quick action: its [icon] over a short [text], the whole tile clickable. */
@Composable
fun TeamChatQuickAction(
    text: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters. Clipping before clickable keeps the ripple inside the 12dp rounded
    // corners. Padding after clickable keeps the 8dp inset inside the tappable area. The 64dp
    // minimum width stops a short label from shrinking the tile.
    Column(
        modifier = modifier
            .widthIn(min = 64.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Decorative: the label below names the action, so the icon has no description.
        Icon(imageVector = icon, contentDescription = null, tint = ElementTheme.colors.iconPrimary, modifier = Modifier.size(24.dp))
        Text(
            text = text,
            modifier = Modifier.padding(top = 4.dp),
            style = ElementTheme.typography.fontBodySmMedium,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
    }
}
