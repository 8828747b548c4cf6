/*
 * Renders the description as one themed Text. With the default maxLines of Int.MAX_VALUE nothing
 * is cut, so the ellipsis shows only when a caller passes a smaller limit.
 */
package io.element.android.libraries.designsystem.atomic.atoms

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

/** The description of a room or space preview: centred secondary text, cut to [maxLines]. */
@Composable
fun RoomPreviewDescriptionAtom(description: String, modifier: Modifier = Modifier, maxLines: Int = Int.MAX_VALUE) {
    // The caller's modifier goes straight to the Text, so size, padding and width come from the
    // call site.
    Text(
        text = description,
        modifier = modifier,
        style = ElementTheme.typography.fontBodyMdRegular,
        color = ElementTheme.colors.textSecondary,
        textAlign = TextAlign.Center,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}
