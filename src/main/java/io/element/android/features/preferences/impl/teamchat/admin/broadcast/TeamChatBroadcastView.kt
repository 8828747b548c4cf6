/*
 * Draws the broadcast screen from one TeamChatBroadcastState and passes the user's actions back
 * through that state's eventSink. Until the people list has loaded, the page shows only the shared
 * loading, unavailable or retry content. Once it has loaded, the page stacks the text field, the
 * photo button, the recipient sections, a progress card for a stored job, and the send button. The
 * confirmation dialog sits outside the list page, so it can appear whatever the people state is.
 */
package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminHubNodeKtExternalSyntheticLambda5
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminPageStates
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.utils.LoweredContent

/**
 * The broadcast page: the text and an optional photo, everyone or the people picked, the send
 * (confirmed first) and the running or stopped broadcast's counters.
 */
@Composable
fun TeamChatBroadcastView(
    state: TeamChatBroadcastState,
    onBackClick: () -> Unit,
    onAttachPhoto: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(title = stringResource(R.string.teamchat_adminhub_broadcast), onBackClick = onBackClick, modifier = modifier, scrollable = true) {
        // A local copy lets the Loaded check smart-cast it, so people.people can be read below.
        val people = state.people
        if (people !is TeamChatBroadcastPeople.Loaded) {
            TeamChatAdminPageStates(
                loading = people is TeamChatBroadcastPeople.Loading,
                notAvailable = people is TeamChatBroadcastPeople.NotAvailable,
                onRetry = (TeamChatBroadcastEventAction(state, 5) as () -> Unit),
            )
            // This leaves only the page's content block, so the confirmation dialog after the page
            // is still composed.
            return@TeamChatListPage
        }
        // Each keystroke goes to the state as SetText, so the field shows whatever text the state
        // holds.
        TeamChatTextField(
            value = state.text,
            onValueChange = { state.eventSink(TeamChatBroadcastEvent.SetText(it)) },
            label = stringResource(R.string.teamchat_adminhub_bc_text),
            minLines = 3,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        // With no photo, the button opens the picker through onAttachPhoto; with a photo, it turns
        // into a remove button that acts on the state instead.
        if (state.photo == null) {
            TeamChatSecondaryButton(text = stringResource(R.string.teamchat_adminhub_bc_add_photo), onClick = onAttachPhoto, modifier = Modifier.padding(16.dp))
        } else {
            TeamChatSecondaryButton(text = stringResource(R.string.teamchat_adminhub_bc_remove_photo), onClick = (TeamChatBroadcastEventAction(state, 1) as () -> Unit), modifier = Modifier.padding(16.dp))
        }
        // The first commit's recipient rows: everyone or the people picked, then one row per person.
        TeamChatGroupedSection { LoweredContent(0x6272, TeamChatBroadcastRowsContent(people.people, state, 0)) }
        // Individual picking is shown only when the broadcast isn't going to everyone.
        if (!state.everyone) {
            TeamChatGroupedSection { LoweredContent(0x6273, TeamChatBroadcastRowsContent(people.people, state, 1)) }
        }
        // The card shows only when there is progress with a job; a null job leaves the let early
        // and nothing is drawn.
        state.progress?.let { progress ->
            val job = progress.job ?: return@let
            // The first commit's hub lambda sends the running broadcast's pause and resume, the
            // retry of the failed recipients and the new message after a finished one.
            @Suppress("UNCHECKED_CAST")
            val send = state.eventSink as (Any?) -> Unit
            // The order of the branches decides which action the card offers. A running job always
            // offers pause. A stopped job with 3 of 10 sent and 1 failed isn't finished, so it
            // offers resume rather than retry. Only a finished job with failures offers to retry
            // them, and a finished job without failures offers a new message.
            val (action, event) = when {
                progress.isRunning -> R.string.teamchat_adminhub_bc_pause to 17
                !job.isFinished -> R.string.teamchat_adminhub_bc_resume to 18
                job.failedCount > 0 -> R.string.teamchat_adminhub_bc_retry_failed to 14
                else -> R.string.teamchat_adminhub_bc_new_message to 15
            }
            // The card shows sent, total and failed counts, and turns critical as soon as one
            // recipient has failed.
            TeamChatInfoCard(
                text = stringResource(R.string.teamchat_adminhub_bc_progress, job.sentCount, job.recipients.size, job.failedCount),
                tone = if (job.failedCount > 0) TeamChatTone.Critical else TeamChatTone.Accent,
                actionText = stringResource(action),
                onActionClick = TeamChatAdminHubNodeKtExternalSyntheticLambda5(event, send),
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }
        // The label carries the recipient count, canSend gates the button, and isPreparing shows
        // its spinner.
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_adminhub_bc_send, state.recipients.size),
            onClick = (TeamChatBroadcastEventAction(state, 6) as () -> Unit),
            enabled = state.canSend,
            showProgress = state.isPreparing,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
    }
    // The dialog is drawn after the page, so it lies over it whenever showConfirm is true.
    if (state.showConfirm) {
        ConfirmationDialog(
            content = stringResource(R.string.teamchat_adminhub_bc_confirm, state.recipients.size),
            onSubmitClick = (TeamChatBroadcastEventAction(state, 0) as () -> Unit),
            onDismiss = (TeamChatBroadcastEventAction(state, 4) as () -> Unit),
        )
    }
}
