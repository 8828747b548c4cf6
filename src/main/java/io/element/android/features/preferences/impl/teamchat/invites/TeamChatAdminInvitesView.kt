package io.element.android.features.preferences.impl.teamchat.invites

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminPageStates
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage

/** The admin's invites page: who invited whom, one section per inviter with each code's state. */
@Composable
fun TeamChatAdminInvitesView(
    state: TeamChatAdminInvitesState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(title = stringResource(R.string.teamchat_adminhub_invites), onBackClick = onBackClick, modifier = modifier, scrollable = true) {
        when (state) {
            is TeamChatAdminInvitesState.Loaded -> state.inviters.forEach { inviter ->
                TeamChatGroupedSection(title = inviter.inviter ?: stringResource(R.string.teamchat_adminhub_inv_unknown)) {
                    inviter.codes.forEach { code ->
                        TeamChatGroupedRow(title = code.usedBy ?: code.code, subtitle = code.status)
                    }
                }
            }
            else -> TeamChatAdminPageStates(
                loading = state is TeamChatAdminInvitesState.Loading,
                notAvailable = state is TeamChatAdminInvitesState.NotAvailable,
                onRetry = (state as? TeamChatAdminInvitesState.Error)?.retry,
            )
        }
    }
}
