/*
 * Shows the admin's invite roster inside a scrollable list page, driven only by the state passed
 * in. A Loaded state becomes one section per inviter, with one row per code. Every other state is
 * handed to TeamChatAdminPageStates as flags. A retry action is passed only when the state is
 * Error.
 */
package io.element.android.features.preferences.impl.teamchat.invites

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminPageStates
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage

/** The admin's invites page: who invited whom, one section per inviter that has codes with each code's state, or an empty state when none has any. */
@Composable
fun TeamChatAdminInvitesView(
    state: TeamChatAdminInvitesState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(title = stringResource(R.string.teamchat_adminhub_invites), onBackClick = onBackClick, modifier = modifier, scrollable = true) {
        when (state) {
            is TeamChatAdminInvitesState.Loaded -> {
                // Inviters with no codes are dropped first, so a roster whose inviters all have
                // zero codes still reaches the empty state. For example, two inviters with 3 and 0
                // codes give one section.
                val inviters = state.inviters.filter { it.codes.isNotEmpty() }
                // There is no else here: for an empty list the forEach below simply runs zero
                // times.
                if (inviters.isEmpty()) {
                    TeamChatEmptyState(
                        title = stringResource(R.string.teamchat_adminhub_invites_empty),
                        icon = ImageVector.vectorResource(R.drawable.ic_compound_user_add),
                        subtitle = stringResource(R.string.teamchat_adminhub_invites_empty_subtitle),
                    )
                }
                // A null inviter falls back to the unknown-inviter label as the section title.
                inviters.forEach { inviter ->
                    TeamChatGroupedSection(title = inviter.inviter ?: stringResource(R.string.teamchat_adminhub_inv_unknown)) {
                        // Each row is titled with whoever used the code, or with the code itself
                        // while usedBy is null.
                        inviter.codes.forEach { code ->
                            TeamChatGroupedRow(title = code.usedBy ?: code.code, subtitle = inviteCodeStatus(code))
                        }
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
