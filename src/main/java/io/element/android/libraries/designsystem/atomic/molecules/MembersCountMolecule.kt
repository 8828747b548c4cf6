/*
 * Draws a member count as a rounded pill holding an icon and the number, coloured entirely from
 * the theme's secondary tokens.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/** A room's member count: a person icon and the number, in a small pill. */
@Composable
fun MembersCountMolecule(
    memberCount: Int,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here. Clip comes first so the background is drawn only inside the
    // circle shape, and padding comes after the background so the pill's colour extends under the
    // 8 dp and 2 dp insets.
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(ElementTheme.colors.bgSubtleSecondary)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, with a null description; the number beside it is what carries
        // the meaning.
        Icon(
            imageVector = CompoundIcons.User(),
            contentDescription = null,
            tint = ElementTheme.colors.iconSecondary,
            modifier = Modifier.size(16.dp),
        )
        // The count is shown as its plain toString, with no grouping or abbreviation, so 1234
        // shows as 1234.
        Text(
            text = memberCount.toString(),
            style = ElementTheme.typography.fontBodySmMedium,
            color = ElementTheme.colors.textSecondary,
        )
    }
}
