/*
 * Chooses what the share screen shows for the current share action. A failure caused by a blocked
 * file, or content already flagged as blocked, shows an error dialog whose text depends on whether
 * several files are shared, and dismissing it sends DismissFileBlocked. The failure check runs
 * before the isFileBlocked flag, so both lead to the same dialog. In every other case the action
 * goes to AsyncActionView, which reports successful room ids to the caller and sends ClearError
 * when an error is dismissed.
 */
package io.element.android.features.share.impl

import androidx.compose.runtime.Composable
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.core.filesafety.isTeamChatFileBlocked
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.teamchat.TeamChatSendBlock
import androidx.compose.ui.res.stringResource

@Composable
fun ShareView(state: ShareState, onShareSuccess: (List<RoomId>) -> Unit) {
    val shareAction = state.shareAction
    // A share failure caused by a blocked file shows the blocked-file dialog instead of the generic error.
    val error = (shareAction as? AsyncAction.Failure)?.error
    // When the action is not a Failure, error is null, so only the isFileBlocked flag can still
    // select the dialog.
    if (error != null && isTeamChatFileBlocked(error)) {
        ErrorDialog(
            content = if (state.hasSeveralFiles)
                stringResource(R.string.teamchat_share_file_safety_cannot_send_one_of_them)
            else
                stringResource(R.string.teamchat_share_file_safety_cannot_send),
            onSubmit = { state.eventSink(ShareEvent.DismissFileBlocked) },
        )
    } else if (state.isFileBlocked) {
        // The shared content itself is flagged as blocked: show the blocked-file dialog
        ErrorDialog(
            content = if (state.hasSeveralFiles)
                stringResource(R.string.teamchat_share_file_safety_cannot_send_one_of_them)
            else
                stringResource(R.string.teamchat_share_file_safety_cannot_send),
            onSubmit = { state.eventSink(ShareEvent.DismissFileBlocked) },
        )
    } else {
        // This branch gets the whole action, so a success passes its room id list straight to
        // onShareSuccess.
        AsyncActionView(
            async = shareAction,
            onSuccess = { onShareSuccess(it) },
            onErrorDismiss = { state.eventSink(ShareEvent.ClearError) },
            errorMessage = { throwable ->
                // Map a send block to its specific message; otherwise fall back to the throwable's text.
                (throwable as? ShareSendBlockedException)?.let { ex ->
                    when (ex.block) {
                        is TeamChatSendBlock.VerifiedOnly ->
                            stringResource(R.string.teamchat_send_blocked_verified_only)
                        is TeamChatSendBlock.IdentityChanged ->
                            stringResource(R.string.teamchat_send_blocked_identity_changed)
                        // A send-blocked exception without a block falls back to the same text as
                        // any other throwable: its message, or toString() when the message is
                        // null.
                        null -> throwable.message ?: throwable.toString()
                    }
                } ?: (throwable.message ?: throwable.toString())
            },
        )
    }
}
