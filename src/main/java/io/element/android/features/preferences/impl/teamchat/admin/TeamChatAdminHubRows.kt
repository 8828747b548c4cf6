package io.element.android.features.preferences.impl.teamchat.admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor

/** The admin hub's people section: manage people, the security score and the invites. */
@Composable
fun TeamChatAdminHubRows(
    onManagePeopleClick: () -> Unit,
    onToolClick: (TeamChatAdminTool) -> Unit,
) {
    TeamChatGroupedSection {
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_admin_manage_people),
            subtitle = stringResource(R.string.teamchat_adminhub_manage_people_subtitle),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_user_profile_solid),
            trailing = TeamChatRowTrailing.Chevron,
            onClick = onManagePeopleClick,
        )
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_adminhub_security),
            subtitle = stringResource(R.string.teamchat_adminhub_security_subtitle),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_shield),
            tileColor = TeamChatTileColor.Green,
            trailing = TeamChatRowTrailing.Chevron,
            onClick = { onToolClick(TeamChatAdminTool.SecurityScore) },
        )
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_adminhub_invites),
            subtitle = stringResource(R.string.teamchat_adminhub_invites_subtitle),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_user_add),
            tileColor = TeamChatTileColor.Blue,
            trailing = TeamChatRowTrailing.Chevron,
            onClick = { onToolClick(TeamChatAdminTool.Invites) },
        )
    }
}
