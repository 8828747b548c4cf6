package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme

/**
 * Asks the user to confirm: [content] with a [submitText] button (critical when
 * [destructiveSubmit]), a [cancelText] button and an optional third button.
 */
@OptIn(ExperimentalMaterial3Api::class)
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
    BasicAlertDialog(onDismissRequest = onDismiss, modifier = modifier) {
        ConfirmationDialogContent(content, title, submitText, onSubmitClick, onDismiss, cancelText, thirdButtonText, onThirdButtonClick, destructiveSubmit, null)
    }
}

/** Tells the user something failed: [content] under [title], with one [submitText] button. */
@OptIn(ExperimentalMaterial3Api::class)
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
    BasicAlertDialog(onDismissRequest = { if (canDismiss) onDismiss() }, modifier = modifier) {
        ErrorDialogContent(content, onSubmit, title, submitText)
    }
}

/** Tells the user something failed and offers to try again. */
@OptIn(ExperimentalMaterial3Api::class)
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
    BasicAlertDialog(onDismissRequest = onDismiss, modifier = modifier) {
        RetryDialogContent(content, onRetry, onDismiss, title, retryText, dismissText)
    }
}

/** Tells the user something: [content] under an optional [title], with one [confirmText] button that dismisses it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlertDialog(
    content: String,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    confirmText: String = stringResource(R.string.action_ok),
) {
    BasicAlertDialog(onDismissRequest = onDismiss, modifier = modifier) {
        AlertDialogContent(content, onDismiss, title, confirmText)
    }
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
