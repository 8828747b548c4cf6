/*
 * Draws an icon on a filled circle: the style picks one of three theme icon colours for the
 * circle. The button itself is this package's IconButton, which handles the click and the enabled
 * state.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

/**
 * An icon button whose [imageVector] sits on a 30 dp circle filled with the [style]'s colour
 * (primary, secondary or disabled), the icon in the on-solid colour.
 */
@Composable
fun IconColorButton(
    onClick: () -> Unit,
    imageVector: ImageVector,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    style: IconColorButtonStyle = IconColorButtonStyle.Primary,
    enabled: Boolean = style != IconColorButtonStyle.Disabled,
) {
    // The circle colour follows style alone, and enabled only takes its default from it. So style
    // Primary with enabled = false stays primary-coloured but ignores clicks.
    val color = when (style) {
        IconColorButtonStyle.Primary -> ElementTheme.colors.iconPrimary
        IconColorButtonStyle.Secondary -> ElementTheme.colors.iconSecondary
        IconColorButtonStyle.Disabled -> ElementTheme.colors.iconDisabled
    }
    IconButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        // Modifier order matters: clip comes first so the background fills a circle, and size
        // comes before background so the circle is 30 dp. Padding comes last and leaves the glyph
        // 24 dp inside the circle.
        Icon(
            imageVector = imageVector,
            contentDescription = contentDescription,
            modifier = Modifier.clip(CircleShape).size(30.dp).background(color).padding(3.dp),
            tint = ElementTheme.colors.iconOnSolidPrimary,
        )
    }
}
