/*
 * Stacks a user's name over their status text when they have one, both centred and each cut to one
 * line with an ellipsis.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.user.DisplayedStatus
import io.element.android.libraries.matrix.api.user.toText

/** A user's name, with their status (emoji and text) on a line below it when they have one. */
@Composable
fun DisplayNameWithStatus(
    displayName: String,
    displayedStatus: DisplayedStatus?,
    displayStyle: TextStyle,
    textColor: Color,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The name takes the caller's style and colour, so only the status line below has a fixed
        // look.
        Text(
            text = displayName,
            style = displayStyle,
            color = textColor,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A null status becomes an empty string. That, or an empty text from toText, leaves out
        // the second line, so the column is only as tall as the name.
        val status = displayedStatus?.let(::toText).orEmpty()
        if (status.isNotEmpty()) {
            // The status line always uses the theme's secondary text colour and its regular body
            // style.
            Text(
                text = status,
                style = ElementTheme.typography.fontBodyMdRegular,
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
