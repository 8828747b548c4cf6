package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/**
 * Asks the user to confirm: [content] with a [submitText] button (critical when
 * [destructiveSubmit]), a [cancelText] button and an optional third button.
 */
@Composable
fun ConfirmationDialog(
    content: String,
    onSubmitClick: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    submitText: String = stringResource(R.string.action_ok),
    cancelText: String = stringResource(R.string.action_cancel),
    destructiveSubmit: Boolean = false,
    thirdButtonText: String? = null,
    onThirdButtonClick: () -> Unit = {},
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = modifier,
        title = title?.let { { Text(text = it, style = ElementTheme.typography.fontHeadingSmMedium) } },
        text = { Text(text = content, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary) },
        confirmButton = { TextButton(text = submitText, onClick = onSubmitClick, destructive = destructiveSubmit) },
        dismissButton = {
            thirdButtonText?.let { TextButton(text = it, onClick = onThirdButtonClick) }
            TextButton(text = cancelText, onClick = onDismiss)
        },
        containerColor = ElementTheme.colors.bgCanvasDefault,
    )
}

/** Tells the user something failed: [content] under [title], with one [submitText] button. */
@Composable
fun ErrorDialog(
    content: String,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = stringResource(R.string.dialog_title_error),
    submitText: String = stringResource(R.string.action_ok),
    onDismiss: () -> Unit = onSubmit,
    canDismiss: Boolean = true,
) {
    AlertDialog(
        onDismissRequest = { if (canDismiss) onDismiss() },
        modifier = modifier,
        title = title?.let { { Text(text = it, style = ElementTheme.typography.fontHeadingSmMedium) } },
        text = { Text(text = content, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary) },
        confirmButton = { TextButton(text = submitText, onClick = onSubmit) },
        containerColor = ElementTheme.colors.bgCanvasDefault,
    )
}

/** Tells the user something failed and offers to try again. */
@Composable
fun RetryDialog(
    content: String,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.dialog_title_error),
    retryText: String = stringResource(R.string.action_retry),
    dismissText: String = stringResource(R.string.action_cancel),
) {
    ConfirmationDialog(
        content = content,
        onSubmitClick = onRetry,
        onDismiss = onDismiss,
        modifier = modifier,
        title = title,
        submitText = retryText,
        cancelText = dismissText,
    )
}

/** Tells the user something: [content] under an optional [title], with one [confirmText] button that dismisses it. */
@Composable
fun AlertDialog(
    content: String,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    confirmText: String = stringResource(R.string.action_ok),
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = modifier,
        title = title?.let { { Text(text = it, style = ElementTheme.typography.fontHeadingSmMedium) } },
        text = { Text(text = content, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary) },
        confirmButton = { TextButton(text = confirmText, onClick = onDismiss) },
    )
}

/** A dialog built from slots, in the design system's colours. */
@Composable
fun AlertDialog(
    onDismissRequest: () -> Unit,
    confirmButton: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    dismissButton: (@Composable () -> Unit)? = null,
    title: (@Composable () -> Unit)? = null,
    text: (@Composable () -> Unit)? = null,
) {
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = confirmButton,
        modifier = modifier,
        dismissButton = dismissButton,
        title = title,
        text = text,
        containerColor = ElementTheme.colors.bgCanvasDefault,
    )
}
