/*
 * Draws a top bar's back control: an icon button showing a left chevron with a localised "back"
 * description. Both defaults are resolved during composition, and callers may pass their own icon
 * or description.
 */
package io.element.android.libraries.designsystem.components.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton

/** The back arrow of a top bar. */
@Composable
fun BackButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String = stringResource(R.string.action_back),
    imageVector: ImageVector = ImageVector.vectorResource(R.drawable.ic_compound_chevron_left),
) {
    // enabled = false leaves the button shown but not clickable.
    IconButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        // The description sits on the icon, giving screen readers the label for the whole button.
        Icon(imageVector, contentDescription = contentDescription)
    }
}
