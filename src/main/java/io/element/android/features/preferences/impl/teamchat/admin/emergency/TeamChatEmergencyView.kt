/*
 * Draws the emergency page from state.content and its dialogs from state.dialog. Until the content
 * has loaded, only the shared loading, unavailable or retry states show. Once loaded, an active
 * emergency shows its locked-account count and a lift button above the start controls. Those
 * controls are the lock switch, the phrase field and a destructive start button that canStart
 * enables. Dialogs are composed after the page, one at a time. The PIN prompt is requested in a
 * LaunchedEffect keyed on the dialog value, and the results reuse the error dialog without a title
 * as a plain message.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminPageStates
import io.element.android.libraries.designsystem.components.ProgressDialog
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSwitchRow
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatTone

/**
 * The emergency page: the admin types the phrase (and may lock the accounts too) to sign everyone
 * out; while one runs, it can also be lifted. Both ask for the PIN first.
 */
@Composable
fun TeamChatEmergencyView(
    state: TeamChatEmergencyState,
    onBackClick: () -> Unit,
    onRequestPin: (onVerified: () -> Unit, onCancel: () -> Unit) -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(title = stringResource(R.string.teamchat_adminhub_emergency), onBackClick = onBackClick, modifier = modifier, scrollable = true) {
        // A local copy lets the Loaded check smart-cast it, so content.status can be read.
        val content = state.content
        if (content !is TeamChatEmergencyContent.Loaded) {
            TeamChatAdminPageStates(
                loading = content is TeamChatEmergencyContent.Loading,
                notAvailable = content is TeamChatEmergencyContent.NotAvailable,
                onRetry = (TeamChatEmergencyEventAction(state, 3) as () -> Unit),
            )
            // This leaves only the page's content, so Dialogs below is still composed while
            // loading.
            return@TeamChatListPage
        }
        // Lifting is offered only while an emergency is active; the start controls below still
        // show.
        if (content.status.active) {
            TeamChatInfoCard(
                text = stringResource(R.string.teamchat_adminhub_em_active, content.status.lockedAccounts),
                tone = TeamChatTone.Critical,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
            // Lifting doesn't run here; it goes through the ConfirmLift and PIN dialogs that the
            // state sets.
            TeamChatPrimaryButton(
                text = stringResource(R.string.teamchat_adminhub_em_lift),
                onClick = (TeamChatEmergencyEventAction(state, 1) as () -> Unit),
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            )
        }
        // The lock choice sits above the phrase, and its footer gives the page's explanation.
        TeamChatGroupedSection(footer = stringResource(R.string.teamchat_adminhub_emergency_subtitle)) {
            TeamChatSwitchRow(
                headline = stringResource(R.string.teamchat_adminhub_em_lock_accounts),
                checked = state.lockAccounts,
                onCheckedChange = TeamChatEmergencyInputHandler(state, 0) as (Boolean) -> Unit,
                showDivider = false,
            )
        }
        // The label shows state.phrase so the admin sees what to type; whether it matches is
        // decided by canStart, not here.
        TeamChatTextField(
            value = state.typedPhrase,
            onValueChange = TeamChatEmergencyInputHandler(state, 1) as (String) -> Unit,
            label = stringResource(R.string.teamchat_adminhub_em_type_phrase, state.phrase),
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        // Stays disabled until canStart is true.
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_adminhub_em_start),
            onClick = (TeamChatEmergencyEventAction(state, 4) as () -> Unit),
            enabled = state.canStart,
            destructive = true,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
    }
    // Outside the list page, so a dialog covers the whole screen.
    Dialogs(state, onRequestPin)
}

/** The dialog of [state]: the work under way, the lift to confirm, the PIN asked through [onRequestPin], or what came of it. */
@Composable
fun Dialogs(state: TeamChatEmergencyState, onRequestPin: (onVerified: () -> Unit, onCancel: () -> Unit) -> Unit) {
    // Binding dialog lets the is-branches smart-cast it to read their fields.
    when (val dialog = state.dialog) {
        // No dialog.
        null -> Unit
        // A plain progress dialog while work runs.
        TeamChatEmergencyDialog.Working -> ProgressDialog()
        // Confirming sends a different action from dismissing, and that dismiss action is the same
        // one every other dialog here uses.
        TeamChatEmergencyDialog.ConfirmLift -> ConfirmationDialog(
            content = stringResource(R.string.teamchat_adminhub_em_lift_confirm),
            onSubmitClick = (TeamChatEmergencyEventAction(state, 2) as () -> Unit),
            onDismiss = (TeamChatEmergencyEventAction(state, 0) as () -> Unit),
        )
        is TeamChatEmergencyDialog.AwaitingPin -> LaunchedEffect(dialog) {
            // The cancel callback is the same dismiss action the other dialogs use, so a cancelled
            // PIN clears the dialog as they do.
            onRequestPin((TeamChatEmergencyEventAction(state, 5) as () -> Unit), (TeamChatEmergencyEventAction(state, 0) as () -> Unit))
        }
        is TeamChatEmergencyDialog.Started -> ErrorDialog(
            title = null,
            content = stringResource(R.string.teamchat_adminhub_em_started, dialog.result.signedOut, dialog.result.locked),
            onSubmit = (TeamChatEmergencyEventAction(state, 0) as () -> Unit),
        )
        is TeamChatEmergencyDialog.Lifted -> ErrorDialog(
            title = null,
            content = stringResource(R.string.teamchat_adminhub_em_lifted, dialog.unlocked),
            onSubmit = (TeamChatEmergencyEventAction(state, 0) as () -> Unit),
        )
        is TeamChatEmergencyDialog.Failed -> ErrorDialog(
            content = stringResource(if (dialog.rateLimited) R.string.teamchat_admin_error_rate_limited else R.string.teamchat_admin_error_other),
            onSubmit = (TeamChatEmergencyEventAction(state, 0) as () -> Unit),
        )
    }
}
