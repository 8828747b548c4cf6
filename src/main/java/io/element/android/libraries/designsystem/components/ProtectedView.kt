/*
 * Draws the content and, while it is hidden, lays a cover over it with a Show button and optional
 * details. Taps on the content itself are only wired up once it is shown.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Media that the settings hide until asked: while [hideContent], a plain cover with [details] (the file's size...) and
 * a Show button ([onShowClick]) lies over [content]; once shown, a tap on the content runs [onContentClick].
 */
@Composable
fun ProtectedView(
    hideContent: Boolean,
    onShowClick: () -> Unit,
    modifier: Modifier = Modifier,
    details: String? = null,
    onContentClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // The tap handler is attached only when the content is visible and a callback exists, so while
    // the cover is up only the Show button reacts.
    val clickable = if (!hideContent && onContentClick != null) Modifier.clickable(onClick = onContentClick) else Modifier
    Box(modifier.then(clickable), contentAlignment = Alignment.Center) {
        // The content is composed even while hidden, so the Box keeps its real size for the cover
        // to match.
        content()
        if (hideContent) {
            // matchParentSize sizes the cover to the content's bounds without changing how the Box
            // measures.
            Column(
                modifier = Modifier.matchParentSize().background(ElementTheme.colors.bgSubtlePrimary),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
            ) {
                OutlinedButton(text = stringResource(R.string.action_show), onClick = onShowClick, size = ButtonSize.Small)
                // The details line appears only when details is non-null.
                details?.let { Text(it, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary) }
            }
        }
    }
}
