/*
 * Draws a fixed-size round outlined button with centred text. The composable is private, so only
 * this file can use it.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import androidx.compose.material3.Surface

// Round 50dp clickable surface with a thin outline, showing the given text.
@Composable
private fun CircleButton(
    text: String,
    onClick: () -> Unit,
) {
    val shape = CircleShape
    // clip comes before clickable, so the press ripple is bounded to the circle rather than the
    // square 50dp box.
    Surface(
        modifier = Modifier
            .size(50.dp)
            .clip(shape)
            .clickable(onClick = onClick),
        shape = shape,
        border = BorderStroke(width = 1.dp, color = ElementTheme.colors.bgSubtleSecondary),
    ) {
        // The Box fills the surface's height and centres the text within it.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.fillMaxHeight(),
        ) {
            io.element.android.libraries.designsystem.theme.components.Text(text = text, style = ElementTheme.typography.fontHeadingXsRegular)
        }
    }
}
