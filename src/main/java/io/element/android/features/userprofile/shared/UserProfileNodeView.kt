/*
 * Draws UserProfileView from the presenter's state and adds the side effects and dialogs the state
 * calls for. A successful direct-chat action opens the chat and is then cleared. A pending block
 * or unblock shows a confirmation dialog whose answer goes back as an event, and a failed
 * direct-chat action shows an error dialog. Sharing builds the user's permalink and hands it to
 * the system's share sheet.
 */
package io.element.android.features.userprofile.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.userprofile.api.UserProfileEvents
import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.qrcode.startSharePlainTextIntent

/**
 * A user's profile as its nodes show it: [UserProfileView] over [state], the direct chat opened through [onOpenDm]
 * once found or made, a block or an unblock confirmed first, sharing that sends the user's link (after [onShare]), and
 * the avatar's picture opened through [openAvatarPreview].
 */
@Composable
fun UserProfileNodeView(
    state: UserProfileState,
    permalinkBuilder: DefaultPermalinkBuilder,
    onOpenDm: (RoomId) -> Unit,
    onStartCall: (RoomId) -> Unit,
    onVerifyInPersonClick: () -> Unit,
    goBack: () -> Unit,
    modifier: Modifier,
    onWithdrawVerificationClick: () -> Unit = {},
    onShare: () -> Unit = {},
    openAvatarPreview: (username: String, url: String) -> Unit = { _, _ -> },
) {
    // Captured during composition, because the share click runs outside it and needs a Context to
    // start the intent.
    val context = LocalContext.current
    val startDm = state.startDmActionState
    // Keyed on the action state, so it runs again only when that state changes. Clearing after
    // opening returns the state to a non-success value, which lets a later success open the chat
    // again.
    LaunchedEffect(startDm) {
        if (startDm is AsyncAction.Success) {
            onOpenDm(startDm.data)
            state.eventSink(UserProfileEvents.ClearStartDMState)
        }
    }
    // The call action's second argument is dropped; only the room id reaches onStartCall.
    UserProfileView(
        state = state,
        onShareUser = {
            onShare()
            permalinkBuilder.permalinkForUser(state.userId).onSuccess { link -> context.startSharePlainTextIntent(null, link) }
        },
        onOpenDm = onOpenDm,
        onStartCall = { roomId, _ -> onStartCall(roomId) },
        goBack = goBack,
        openAvatarPreview = openAvatarPreview,
        onWithdrawVerificationClick = { onWithdrawVerificationClick() },
        modifier = modifier,
        onVerifyInPersonClick = onVerifyInPersonClick,
    )
    // Submitting sends the same event with needsConfirmation = false, so the presenter acts
    // without asking again. Dismissing only clears the dialog.
    when (state.displayConfirmationDialog) {
        UserProfileState.ConfirmationDialog.Block -> ConfirmationDialog(
            content = stringResource(R.string.teamchat_user_profile_block_text),
            title = stringResource(R.string.teamchat_user_profile_block_title),
            submitText = stringResource(R.string.action_block),
            onSubmitClick = { state.eventSink(UserProfileEvents.BlockUser(needsConfirmation = false)) },
            onDismiss = { state.eventSink(UserProfileEvents.ClearConfirmationDialog) },
        )
        UserProfileState.ConfirmationDialog.Unblock -> ConfirmationDialog(
            content = stringResource(R.string.teamchat_user_profile_unblock_text),
            title = stringResource(R.string.teamchat_user_profile_unblock_title),
            submitText = stringResource(R.string.action_unblock),
            onSubmitClick = { state.eventSink(UserProfileEvents.UnblockUser(needsConfirmation = false)) },
            onDismiss = { state.eventSink(UserProfileEvents.ClearConfirmationDialog) },
        )
        null -> Unit
    }
    // Confirming the error clears the action state, which removes this dialog on the next
    // composition.
    if (startDm is AsyncAction.Failure) {
        ErrorDialog(
            content = stringResource(R.string.teamchat_user_profile_dm_failed),
            onSubmit = { state.eventSink(UserProfileEvents.ClearStartDMState) },
        )
    }
}
