/*
 * Draws a text-only avatar: a shape of the given diameter filled with the colour pair's
 * background, with the text centred in its foreground. Callers supply the shape, so the same code
 * serves both round and rounded-square avatars.
 */
package io.element.android.libraries.designsystem.components.avatar.internal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import io.element.android.compound.theme.AvatarColors
import io.element.android.libraries.designsystem.theme.components.Text

/** An avatar with no picture: [text] (an initial) in [colors], in [shape], [size] wide. */
@Composable
@JvmName("TextAvatar_RfXq3Jk")
fun TextAvatar(
    text: String,
    size: Dp,
    colors: AvatarColors,
    contentDescription: String?,
    shape: Shape,
    modifier: Modifier,
) {
    // Clipping before the background keeps the fill inside the shape. The semantics block sets a
    // description only when one is given, so a null leaves the node without one.
    Box(
        modifier = modifier
            .size(size)
            .clip(shape)
            .background(Color(colors.background.toULong()))
            .semantics { contentDescription?.let { this.contentDescription = it } },
        contentAlignment = Alignment.Center,
    ) {
        // The font size is 45% of the diameter, as a number of sp; for example, a 40dp avatar gets
        // 18sp text.
        Text(text, color = Color(colors.foreground.toULong()), style = TextStyle(fontSize = (size.value * 0.45f).sp))
    }
}
