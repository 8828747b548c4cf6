/*
 * Draws a progress card inside a Compose Dialog. ProgressDialog passes only the modifier and the
 * text, so the card's other options (a custom indicator, extra content, a Cancel button) are
 * reached only by calling ProgressDialogContent directly.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatShape
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/** A modal spinner with an optional [text], shown while something runs. */
@Composable
fun ProgressDialog(
    modifier: Modifier = Modifier,
    text: String? = null,
    onDismissRequest: () -> Unit = {},
) {
    // The default onDismissRequest does nothing, so a back press or a tap outside leaves the
    // dialog shown until the caller stops composing it.
    Dialog(onDismissRequest = onDismissRequest) { ProgressDialogContent(modifier, text) }
}

/**
 * The dialog's card: [progressIndicator] over the optional [text] and [content], with a Cancel button
 * ([onCancelClick]) when [showCancelButton].
 */
@Composable
fun ProgressDialogContent(
    modifier: Modifier = Modifier,
    text: String? = null,
    showCancelButton: Boolean = false,
    onCancelClick: () -> Unit = {},
    progressIndicator: @Composable () -> Unit = { CircularProgressIndicator() },
    content: @Composable () -> Unit = {},
) {
    // Clip comes before background so the canvas colour fills only the rounded shape, and the 24
    // dp padding lies inside it.
    Column(
        modifier = modifier
            .clip(TeamChatShape.large)
            .background(ElementTheme.colors.bgCanvasDefault)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        progressIndicator()
        text?.let { Text(text = it, style = ElementTheme.typography.fontBodyMdRegular) }
        content()
        // The Cancel label comes from a string resource, and calling onCancelClick is the button's
        // only effect; it does not close the dialog by itself.
        if (showCancelButton) TextButton(text = stringResource(R.string.action_cancel), onClick = onCancelClick)
    }
}
