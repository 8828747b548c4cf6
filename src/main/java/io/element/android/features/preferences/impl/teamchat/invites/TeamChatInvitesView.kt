package io.element.android.features.preferences.impl.teamchat.invites

import android.text.format.DateUtils
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.space.impl.root.SpaceViewKtExternalSyntheticLambda0
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatCard
import io.element.android.libraries.designsystem.teamchat.TeamChatFilterChip
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.teamchat.TeamChatInviteCode

/**
 * The user's invite codes: how many are left today, a new code, the code shown with its copy and
 * share buttons and its share text, and the list of codes, an unused one selectable and revocable.
 * Written from the first commit's lowered pieces (TeamChatInvitesCodeButtons, the merged
 * TeamChatInvitesContent lambda) and the node's call.
 */
@Composable
fun TeamChatInvitesView(state: TeamChatInvitesState, onBack: () -> Unit, modifier: Modifier = Modifier) {
    TeamChatListPage(
        title = stringResource(R.string.teamchat_invites_title),
        modifier = modifier,
        onBackClick = onBack,
        scrollable = true,
    ) {
        when (state.content) {
            is `TeamChatInvitesContent$Loading` -> TeamChatGroupedSection { Text(stringResource(R.string.common_loading), Modifier.padding(16.dp)) }
            is `TeamChatInvitesContent$NotAvailable` -> TeamChatInfoCard(
                text = stringResource(R.string.teamchat_invites_not_available),
                modifier = Modifier.padding(16.dp),
                tone = TeamChatTone.Neutral,
            )
            is `TeamChatInvitesContent$Error` -> TeamChatInfoCard(
                text = stringResource(R.string.teamchat_invites_error),
                modifier = Modifier.padding(16.dp),
                tone = TeamChatTone.Critical,
                actionText = stringResource(R.string.action_retry),
                onActionClick = TeamChatInvitesEventAction(state, 0) as () -> Unit,
            )
            else -> LoadedContent(state)
        }
    }
    (state.dialog as? `TeamChatInvitesDialog$ConfirmRevoke`)?.let {
        ConfirmationDialog(
            content = stringResource(R.string.teamchat_invites_revoke_confirm, it.code),
            onSubmitClick = TeamChatInvitesEventAction(state, 4) as () -> Unit,
            onDismiss = TeamChatInvitesEventAction(state, 3) as () -> Unit,
            submitText = stringResource(R.string.teamchat_invites_revoke),
            destructiveSubmit = true,
        )
    }
}

@Composable
private fun LoadedContent(state: TeamChatInvitesState) {
    val remaining = state.status?.remainingToday ?: 0
    TeamChatGroupedSection(footer = state.status?.let { stringResource(R.string.teamchat_invites_remaining, it.remainingToday, it.codesPerDay) }) {
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_invites_create),
            onClick = TeamChatInvitesEventAction(state, 2) as () -> Unit,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isCreating && remaining > 0,
            showProgress = state.isCreating,
        )
    }
    state.shownCode?.let { code ->
        TeamChatGroupedSection {
            TeamChatCard {
                val context = LocalContext.current
                // The share text goes through the app's share sheet (the first commit's case 15), none while it has none.
                ShownCode(state, code, SpaceViewKtExternalSyntheticLambda0(state, context, stringResource(R.string.teamchat_invites_share), 15) as () -> Unit)
                SharePreview(state)
            }
        }
    }
    TeamChatGroupedSection(title = stringResource(R.string.teamchat_invites_your_codes)) {
        // The first commit's content lambda draws the code list (id 0).
        TeamChatInvitesContentLambda(state, 0).invoke(currentComposer, 0)
    }
}

/** A code's revoke button, while the code is unused or in progress (the code list's trailing content). */
@Composable
fun RevokeCodeButton(state: TeamChatInvitesState, code: TeamChatInviteCode) {
    TextButton(onClick = TeamChatInvitesCodeAction(state, code, 1) as () -> Unit, enabled = state.revoking != code.code) {
        Text(stringResource(R.string.teamchat_invites_revoke), color = ElementTheme.colors.textCriticalPrimary)
    }
}

/** One code of the list: the code, its status and, while unused, the days it is still good for. */
@Composable
fun TeamChatInviteCodeRow(code: TeamChatInviteCode, nowMs: Long, trailing: TeamChatRowTrailing?, onClick: (() -> Unit)?) {
    val status = inviteCodeStatus(code)
    val daysLeft = code.expiryTs?.takeIf { code.status == TeamChatInviteCode.Status.Unused }
        ?.let { ((it - nowMs + DateUtils.DAY_IN_MILLIS - 1) / DateUtils.DAY_IN_MILLIS).toInt().coerceAtLeast(1) }
    TeamChatGroupedRow(
        title = code.code,
        subtitle = daysLeft?.let { stringResource(R.string.teamchat_invites_days_left, status, it) } ?: status,
        trailing = trailing,
        onClick = onClick,
    )
}

/** A code's status as the code lists show it. */
@Composable
fun inviteCodeStatus(code: TeamChatInviteCode): String = stringResource(
    when (code.status) {
        TeamChatInviteCode.Status.Unused -> R.string.teamchat_invites_status_unused
        TeamChatInviteCode.Status.InProgress -> R.string.teamchat_invites_status_in_progress
        TeamChatInviteCode.Status.Used -> R.string.teamchat_invites_status_used
        TeamChatInviteCode.Status.Expired -> R.string.teamchat_invites_status_expired
    },
)

/** The shown code, spelled out for screen readers, with its copy and share buttons (the first commit's [TeamChatInvitesCodeButtons] draws them). */
@Composable
fun ShownCode(state: TeamChatInvitesState, code: TeamChatInviteCode, onShare: () -> Unit) {
    TeamChatInvitesCodeButtons(code, state, onShare).invoke(currentComposer, 0)
}

/** The shown code's text, selectable, read out as [a11y]. */
@Composable
fun ShownCodeText(code: TeamChatInviteCode, a11y: String) {
    Text(code.code, Modifier.semantics { contentDescription = a11y }, style = ElementTheme.typography.fontHeadingMdBold)
}

/** The share text's languages and its preview (the first commit's content lambda, any id but 0, draws them). */
@Composable
private fun SharePreview(state: TeamChatInvitesState) {
    TeamChatInvitesContentLambda(state, 1).invoke(currentComposer, 0)
}

/** The share text's languages, the chosen one selected (the preview's flow row content). */
@Composable
fun ShareLanguageChips(state: TeamChatInvitesState) {
    TeamChatInviteLanguage.entries.forEach { language ->
        TeamChatFilterChip(language.nativeName, language == state.shareLanguage, { state.eventSink(`TeamChatInvitesEvent$SetLanguage`(language)) })
    }
}
