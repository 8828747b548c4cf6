package io.element.android.features.preferences.impl.teamchat.admin.security

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminPageStates
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.TeamChatAppStatus

/**
 * The security score page: each account of the org with what stands out about it (locked,
 * server admin, never seen) and its score, lowest first; a row opens that person's checklist.
 */
@Composable
fun TeamChatSecurityScoreView(
    state: TeamChatSecurityScoreState,
    onBackClick: () -> Unit,
    onOpenChecklist: (UserId) -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(title = stringResource(R.string.teamchat_adminhub_security), onBackClick = onBackClick, modifier = modifier, scrollable = true) {
        when (state) {
            is TeamChatSecurityScoreState.Loaded -> TeamChatGroupedSection {
                state.rows.forEach { row ->
                    TeamChatGroupedRow(
                        title = row.displayName ?: row.userId,
                        subtitle = when {
                            row.isLocked -> stringResource(R.string.teamchat_admin_locked)
                            row.isServerAdmin -> stringResource(R.string.teamchat_admin_server_admin)
                            row.lastSeenTs == null -> stringResource(R.string.teamchat_admin_not_seen)
                            else -> row.userId
                        },
                        // The account's score, as the first commit's lowered LabsViewLambda3 case 12 reads it for each row.
                        trailing = securityScore(row.status, state.adminVersionCode)
                            ?.let { TeamChatRowTrailing.Value(stringResource(R.string.teamchat_adminhub_security_score, it), showChevron = true) }
                            ?: TeamChatRowTrailing.Chevron,
                        onClick = { onOpenChecklist(UserId(row.userId)) },
                    )
                }
            }
            else -> TeamChatAdminPageStates(
                loading = state is TeamChatSecurityScoreState.Loading,
                notAvailable = state is TeamChatSecurityScoreState.NotAvailable,
                onRetry = (state as? TeamChatSecurityScoreState.Error)?.retry,
            )
        }
    }
}

/**
 * How well [status] shows an account protected: a point each for the key backup, the saved recovery key, a verified
 * contact and an app at least as new as the admin's ([adminVersionCode]); null when the account sent no status.
 */
fun securityScore(status: TeamChatAppStatus?, adminVersionCode: Long): Int? {
    status ?: return null
    return listOf(
        status.backupEnabled == true,
        status.recoveryKeySaved == true,
        (status.verifiedContacts ?: 0) > 0,
        (status.appVersionCode ?: 0L) >= adminVersionCode,
    ).count { it }
}
