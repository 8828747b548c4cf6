package io.element.android.libraries.designsystem.components.async

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.ProgressDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.components.dialogs.RetryDialog

/**
 * Shows the state of an action: [confirmationDialog] while it waits for the user to confirm,
 * [progressDialog] while it runs, an error dialog when it failed (with a retry button when
 * [onRetry] is set), and calls [onSuccess] once it succeeded.
 */
@Composable
fun <T> AsyncActionView(
    async: AsyncAction<T>,
    onSuccess: (T) -> Unit,
    onErrorDismiss: () -> Unit,
    confirmationDialog: @Composable (AsyncAction.Confirming) -> Unit = {},
    progressDialog: @Composable () -> Unit = { ProgressDialog() },
    errorTitle: @Composable (Throwable) -> String = { stringResource(R.string.dialog_title_error) },
    errorMessage: @Composable (Throwable) -> String = { it.message ?: stringResource(R.string.error_unknown) },
    onRetry: (() -> Unit)? = null,
) {
    when (async) {
        is AsyncAction.Confirming -> confirmationDialog(async)
        AsyncAction.Loading -> progressDialog()
        is AsyncAction.Failure -> if (onRetry == null) {
            ErrorDialog(
                title = errorTitle(async.error),
                content = errorMessage(async.error),
                onSubmit = onErrorDismiss,
            )
        } else {
            RetryDialog(
                title = errorTitle(async.error),
                content = errorMessage(async.error),
                onRetry = onRetry,
                onDismiss = onErrorDismiss,
            )
        }
        is AsyncAction.Success -> LaunchedEffect(async) { onSuccess(async.data) }
        else -> Unit
    }
}
