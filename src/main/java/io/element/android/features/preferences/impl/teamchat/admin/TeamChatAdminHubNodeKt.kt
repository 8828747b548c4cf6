/*
 * Builds the admin settings hub and its people-management page in Compose, plus a helper that
 * starts the welcome catch-up in a scope that lives longer than the screen. TeamChatAdminHubView
 * only lays out the hub rows and forwards their clicks. TeamChatManagePeopleView renders the
 * state's content (loading, unavailable, error with retry, or a searchable user list), then
 * Dialogs renders whichever dialog the state carries. Every user action goes back as an event
 * through state.eventSink, so the presenter owns the state and these functions only read it. PIN
 * checks and the optional control panel are handed to the host through callbacks.
 */
@file:JvmName("TeamChatAdminHubNodeKt")

package io.element.android.features.preferences.impl.teamchat.admin

import android.text.format.DateUtils
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.ProgressDialog
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.components.dialogs.TextFieldDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatIllustration
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.TeamChatAdminUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs the welcome step's catch-up for [sessionId] in [appScope], so it goes on after the hub closes. */
fun runWelcomeCatchUp(appScope: CoroutineScope, welcomeRunner: TeamChatWelcomeRunner, sessionId: String) {
    // The caller's string id is wrapped as a SessionId and passed with Trigger.Screen; the
    // function returns as soon as the coroutine is launched, without waiting for the runner.
    appScope.launch { welcomeRunner.runIfDue(SessionId(sessionId), TeamChatWelcomeRunner.Trigger.Screen) }
}

/**
 * Admin-only settings hub page. Navigation is done through the callbacks.
 */
@Composable
fun TeamChatAdminHubView(
    onBackClick: () -> Unit,
    onManagePeopleClick: () -> Unit,
    onToolClick: (TeamChatAdminTool) -> Unit,
    modifier: Modifier,
) {
    // scrollable = true makes the hub rows scroll as one page; the people page below leaves that
    // argument at its default.
    TeamChatListPage(
        title = stringResource(R.string.teamchat_adminhub_title),
        modifier = modifier,
        onBackClick = onBackClick,
        scrollable = true,
        content = {
            TeamChatAdminHubRows(
                onManagePeopleClick = onManagePeopleClick,
                onToolClick = onToolClick,
            )
        },
    )
}

/**
 * Shows the people page for the current content state and overlays any dialog from state.dialog.
 * onRequirePin is called by Dialogs while a PIN step is pending, and a non-null onOpenControlPanel
 * adds a third button to the lock confirmation; leaving it null hides that button.
 */
@Composable
fun TeamChatManagePeopleView(
    state: TeamChatManagePeopleState,
    onBackClick: () -> Unit,
    onRequirePin: (onConfirmed: () -> Unit, onCancelled: () -> Unit) -> Unit,
    modifier: Modifier = Modifier,
    onOpenControlPanel: ((TeamChatAdminUser, () -> Unit) -> Unit)? = null,
) {
    TeamChatListPage(
        title = stringResource(R.string.teamchat_admin_manage_people),
        modifier = modifier,
        onBackClick = onBackClick,
        content = {
            // The first commit's lowered people list (LogoutViewLambda2, case 17): the page's states, then the search.
            TeamChatAdminPageStates(
                loading = state.content == TeamChatManagePeopleContent.Loading,
                notAvailable = state.content == TeamChatManagePeopleContent.NotAvailable,
                onRetry = if (state.content == TeamChatManagePeopleContent.Error) ({ `TeamChatManagePeopleViewKt$$ExternalSyntheticLambda2`(state, 0).invoke() }) else null,
            )
            if (state.content is TeamChatManagePeopleContent.Loaded) {
                // The search field and rows appear only for Loaded content; the other content
                // states are covered by TeamChatAdminPageStates above, where at most one flag is
                // true and onRetry is non-null only for Error.
                TeamChatTextField(
                    value = state.query,
                    onValueChange = { `TeamChatManagePeopleViewKt$$ExternalSyntheticLambda3`(state, 0).invoke(it) },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    placeholder = stringResource(R.string.teamchat_admin_search),
                )
                // An empty users list shows the no-results state; the forEach below then draws
                // nothing, so the empty state and rows never appear together.
                if (state.content.users.isEmpty()) {
                    TeamChatEmptyState(
                        title = stringResource(R.string.teamchat_admin_no_results),
                        icon = ImageVector.vectorResource(R.drawable.ic_compound_search),
                        illustration = TeamChatIllustration.Members,
                    )
                }
                // Each row sends Select with its own user; which dialog follows, if any, is
                // decided by whatever handles the event.
                state.content.users.forEach { user ->
                    PersonRow(
                        user = user,
                        onClick = { state.eventSink(TeamChatManagePeopleEvent.Select(user)) },
                    )
                }
            }
        },
    )
    // Dialogs is composed outside the page content, so a dialog in state.dialog is shown whatever
    // the content state is, including Loading or Error.
    Dialogs(state, onRequirePin, onOpenControlPanel)
}

/**
 * Builds one user row. The title is the display name, or the short id when there is none. Example:
 * a locked user with a display name and a last-seen time gets the lock icon on a red tile, a
 * subtitle of short id, then the last-seen text joined by a middle dot, and a trailing locked
 * value instead of a chevron.
 */
@Composable
fun PersonRow(user: TeamChatAdminUser, onClick: () -> Unit) {
    // Relative time is rounded to whole minutes and measured against the clock at composition
    // time, so the text only changes when the row recomposes. A null timestamp falls back to the
    // not-seen text.
    val lastSeen = user.lastSeenTs?.let { ts ->
        stringResource(
            R.string.teamchat_admin_last_seen,
            DateUtils.getRelativeTimeSpanString(ts, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS),
        )
    } ?: stringResource(R.string.teamchat_admin_not_seen)
    // removeSuffix strips the literal suffix only when the id ends with it; any other id is shown
    // in full.
    val shortId = user.userId.removeSuffix(":chat.example")
    // The bare id is only shown as a detail when a display name takes the title.
    val subtitle = listOfNotNull(
        if (user.displayName == null) null else shortId,
        stringResource(R.string.teamchat_admin_server_admin).takeIf { user.isServerAdmin },
        lastSeen,
    ).joinToString(" \u00b7 ")
    val icon = if (user.isLocked) {
        ImageVector.vectorResource(R.drawable.ic_compound_lock_solid)
    } else {
        ImageVector.vectorResource(R.drawable.ic_compound_user_profile_solid)
    }
    // Locked is checked first, so a locked server admin gets the red tile, not the gray one.
    val tileColor = when {
        user.isLocked -> TeamChatTileColor.Red
        user.isServerAdmin -> TeamChatTileColor.Gray
        else -> TeamChatTileColor.Blue
    }
    val trailing = if (user.isLocked) {
        TeamChatRowTrailing.Value(stringResource(R.string.teamchat_admin_locked), true)
    } else {
        TeamChatRowTrailing.Chevron
    }
    TeamChatGroupedRow(
        title = user.displayName ?: shortId,
        subtitle = subtitle,
        icon = icon,
        tileColor = tileColor,
        trailing = trailing,
        onClick = onClick,
    )
}

/**
 * Renders at most one dialog for state.dialog, and nothing when it is null. Each dismiss path
 * sends DismissDialog; the submit actions move the flow on: ConfirmLock sends RequestLock, Unlock
 * sends RequestUnlock with the typed password, and AwaitingPin waits for the host's PIN result.
 */
@Composable
fun Dialogs(
    state: TeamChatManagePeopleState,
    onRequirePin: (onConfirmed: () -> Unit, onCancelled: () -> Unit) -> Unit,
    onOpenControlPanel: ((TeamChatAdminUser, () -> Unit) -> Unit)?,
) {
    // One shared dismiss lambda serves every dialog and is also passed to the control panel
    // callback, so that flow can close the lock confirmation itself.
    val dismiss = { state.eventSink(TeamChatManagePeopleEvent.DismissDialog) }
    when (val dialog = state.dialog) {
        null -> {}
        is TeamChatManagePeopleDialog.ConfirmLock -> {
            val title = stringResource(R.string.teamchat_admin_lock_title)
            // Same fallback as the row title: the display name, else the id without the literal
            // suffix.
            val displayName = dialog.user.displayName ?: dialog.user.userId.removeSuffix(":chat.example")
            ConfirmationDialog(
                content = stringResource(R.string.teamchat_admin_lock_message, displayName),
                onSubmitClick = { state.eventSink(TeamChatManagePeopleEvent.RequestLock) },
                onDismiss = dismiss,
                title = title,
                submitText = stringResource(R.string.teamchat_admin_lock_confirm),
                destructiveSubmit = true,
                thirdButtonText = if (onOpenControlPanel != null) {
                    // The third button exists only when a control-panel callback was given;
                    // onThirdButtonClick uses ?.invoke, so it does nothing when the callback is
                    // null.
                    stringResource(R.string.teamchat_adminhub_cp_dialog_button)
                } else {
                    null
                },
                onThirdButtonClick = { onOpenControlPanel?.invoke(dialog.user, dismiss) },
            )
        }
        is TeamChatManagePeopleDialog.Unlock -> {
            val displayName = dialog.user.displayName ?: dialog.user.userId.removeSuffix(":chat.example")
            // The field is pre-filled with suggestedPassword and not auto-selected; validation
            // rejects a null or empty value, so an empty field cannot be submitted.
            TextFieldDialog(
                title = stringResource(R.string.teamchat_admin_unlock_title, displayName),
                onSubmit = { password -> state.eventSink(TeamChatManagePeopleEvent.RequestUnlock(password)) },
                onDismissRequest = dismiss,
                value = dialog.suggestedPassword,
                validation = { !it.isNullOrEmpty() },
                autoSelectOnDisplay = false,
                content = stringResource(R.string.teamchat_admin_unlock_message, 10),
                label = stringResource(R.string.teamchat_admin_unlock_password),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                submitText = stringResource(R.string.teamchat_admin_unlock_confirm),
            )
        }
        is TeamChatManagePeopleDialog.AwaitingPin -> {
            // Hands PIN re-auth to the host once for each pending dialog.
            LaunchedEffect(dialog) {
                // The confirmed callback sends PinConfirmed and the cancelled one sends
                // DismissDialog, so cancelling the PIN drops the pending action. The effect is
                // keyed on dialog, so recomposing with the same value does not call the host
                // again, while a new AwaitingPin value does.
                onRequirePin(
                    { state.eventSink(TeamChatManagePeopleEvent.PinConfirmed) },
                    { state.eventSink(TeamChatManagePeopleEvent.DismissDialog) },
                )
            }
        }
        // Working is a single object matched by equality; its progress dialog has no dismiss
        // action, so it stays until the state changes.
        TeamChatManagePeopleDialog.Working -> {
            ProgressDialog(text = stringResource(R.string.teamchat_admin_working))
        }
        TeamChatManagePeopleDialog.CantLockAdmin -> {
            ErrorDialog(
                content = stringResource(R.string.teamchat_admin_cant_lock_admin),
                onSubmit = dismiss,
                title = null,
            )
        }
        is TeamChatManagePeopleDialog.LockDone -> {
            val displayName = dialog.user.displayName ?: dialog.user.userId.removeSuffix(":chat.example")
            // LockDone reuses ErrorDialog as a plain message box with an OK button; pressing it
            // sends DismissDialog.
            ErrorDialog(
                content = stringResource(R.string.teamchat_admin_lock_done, displayName),
                onSubmit = dismiss,
                title = null,
                submitText = stringResource(R.string.action_ok),
            )
        }
        is TeamChatManagePeopleDialog.UnlockDone -> {
            val title = stringResource(R.string.teamchat_admin_unlock_done_title)
            val displayName = dialog.user.displayName ?: dialog.user.userId.removeSuffix(":chat.example")
            // Shows the temporary password, so it must be closed explicitly.
            ErrorDialog(
                content = stringResource(R.string.teamchat_admin_unlock_done_message, displayName, dialog.temporaryPassword),
                onSubmit = dismiss,
                title = title,
                submitText = stringResource(R.string.action_ok),
                canDismiss = false,
            )
        }
        is TeamChatManagePeopleDialog.Failed -> {
            // The when covers every reason, so adding a Reason value requires a message here.
            val message = when (dialog.reason) {
                // Each Reason maps to one string resource, which is resolved just below.
                TeamChatManagePeopleDialog.Failed.Reason.RateLimited -> R.string.teamchat_admin_error_rate_limited
                TeamChatManagePeopleDialog.Failed.Reason.WeakPassword -> R.string.teamchat_admin_error_weak_password
                // Forbidden shares its message with the CantLockAdmin dialog.
                TeamChatManagePeopleDialog.Failed.Reason.Forbidden -> R.string.teamchat_admin_cant_lock_admin
                TeamChatManagePeopleDialog.Failed.Reason.Other -> R.string.teamchat_admin_error_other
            }
            // No title or submit text is passed here, so ErrorDialog's own defaults apply.
            ErrorDialog(
                content = stringResource(message),
                onSubmit = dismiss,
            )
        }
    }
}
