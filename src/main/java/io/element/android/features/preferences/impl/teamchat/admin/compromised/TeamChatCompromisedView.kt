/*
 * Draws the compromised-account page from state.step. Before the account is secured, it shows the
 * notice text, the include-groups switch and a destructive start button. Once the step is Secured,
 * it shows the count of deleted devices, the chat partners, the notice's progress and, until the
 * notice is queued, a send button. The dialogs after the page follow the same step: confirm, PIN
 * request, work under way, or failure. The PIN is requested in a LaunchedEffect keyed on the step,
 * so it is asked once per step value and not on every recomposition.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.ProgressDialog
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSwitchRow
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.teamchat.TeamChatChatPartner

/**
 * The compromised-account page: securing the account (confirmed, then the PIN) signs it out
 * everywhere; then the people it chatted with are listed and can be sent the notice.
 */
@Composable
fun TeamChatCompromisedView(
    state: TeamChatCompromisedState,
    onBackClick: () -> Unit,
    onRequestPin: (onVerified: () -> Unit, onCancel: () -> Unit) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A local copy lets the is-checks smart-cast it, so Secured's and Failed's fields can be read.
    val step = state.step
    TeamChatListPage(title = stringResource(R.string.teamchat_adminhub_cp_dialog_button), onBackClick = onBackClick, modifier = modifier, scrollable = true) {
        // The info text names the account through state.name.
        TeamChatInfoCard(text = stringResource(R.string.teamchat_adminhub_cp_info, state.name), modifier = Modifier.padding(horizontal = 16.dp))
        // The notice stays editable at every step, including after securing.
        TeamChatTextField(
            value = state.notice,
            onValueChange = `TeamChatCompromisedViewKt$$ExternalSyntheticLambda8`(state, 0) as (String) -> Unit,
            label = stringResource(R.string.teamchat_adminhub_cp_notice_label),
            minLines = 3,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
        // The switch's footer explains the notice choices.
        TeamChatGroupedSection(footer = stringResource(R.string.teamchat_adminhub_cp_notice_footer)) {
            TeamChatSwitchRow(
                headline = stringResource(R.string.teamchat_adminhub_cp_include_groups),
                checked = state.includeGroups,
                onCheckedChange = `TeamChatCompromisedViewKt$$ExternalSyntheticLambda8`(state, 1) as (Boolean) -> Unit,
                showDivider = false,
            )
        }
        // The secured results replace the start button only once the step is Secured.
        if (step is `TeamChatCompromisedStep$Secured`) {
            // Shows how many devices the securing deleted.
            TeamChatInfoCard(
                text = stringResource(R.string.teamchat_adminhub_cp_secured, step.devicesDeleted),
                tone = TeamChatTone.Success,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
            TeamChatGroupedSection(title = stringResource(R.string.teamchat_adminhub_cp_partners)) {
                // filterIsInstance keeps only TeamChatChatPartner entries and drops any other
                // kind.
                step.partners.filterIsInstance<TeamChatChatPartner>().forEach { partner ->
                    // The bare id is only shown as a detail when a display name takes the title, as on the people list.
                    TeamChatGroupedRow(title = partner.displayName ?: partner.userId, subtitle = partner.userId.takeIf { partner.displayName != null })
                }
            }
            // Shown only when a notice job exists, as sent out of total recipients.
            state.noticeProgress?.job?.let { job ->
                TeamChatInfoCard(
                    text = stringResource(R.string.teamchat_adminhub_cp_notice_progress, job.sentCount, job.recipients.size),
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
            }
            // The send button disappears once the notice is queued, so it can't be queued again
            // from here.
            if (!step.noticeQueued) {
                TeamChatPrimaryButton(
                    text = stringResource(R.string.teamchat_adminhub_cp_send_notice),
                    onClick = `TeamChatCompromisedViewKt$$ExternalSyntheticLambda1`(state, 3) as () -> Unit,
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                )
            }
        } else {
            // Before securing, this destructive button is the only way forward.
            TeamChatPrimaryButton(
                text = stringResource(R.string.teamchat_adminhub_cp_start),
                onClick = `TeamChatCompromisedViewKt$$ExternalSyntheticLambda1`(state, 2) as () -> Unit,
                destructive = true,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            )
        }
    }
    // One dismiss action is shared by the confirm cancel, the PIN cancel and the error dialog.
    val dismiss = `TeamChatCompromisedViewKt$$ExternalSyntheticLambda1`(state, 0) as () -> Unit
    // Secured has no branch here, so a secured account shows the page without a dialog.
    when (step) {
        is `TeamChatCompromisedStep$Confirm` -> ConfirmationDialog(
            content = stringResource(R.string.teamchat_adminhub_cp_confirm, state.name),
            onSubmitClick = `TeamChatCompromisedViewKt$$ExternalSyntheticLambda1`(state, 1) as () -> Unit,
            onDismiss = dismiss,
            destructiveSubmit = true,
        )
        is `TeamChatCompromisedStep$AwaitingPin` -> LaunchedEffect(step) {
            // On verification, an action built on the state runs; a cancelled PIN dismisses like
            // the other dialogs.
            onRequestPin(`TeamChatCompromisedViewKt$$ExternalSyntheticLambda1`(state, 4) as () -> Unit, dismiss)
        }
        is `TeamChatCompromisedStep$Working` -> ProgressDialog()
        is `TeamChatCompromisedStep$Failed` -> ErrorDialog(
            content = stringResource(if (step.rateLimited) R.string.teamchat_admin_error_rate_limited else R.string.teamchat_admin_error_other),
            onSubmit = dismiss,
        )
    }
}
