/*
 * Builds the admin hub's two grouped sections of chevron rows. The first section has manage
 * people, which calls onManagePeopleClick directly. It also has security and invites, whose clicks
 * TeamChatAdminHubNodeKtExternalSyntheticLambda5 builds from a numeric id and onToolClick widened
 * by any(). The second section has seven tool rows drawn through ToolRow, which builds its click
 * the same way. The ids passed are the only thing that tells one row's click apart from another's.
 */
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

/**
 * The admin hub's rows: manage people, the security score and the invites, then the org's tools (the
 * hub's tool choices: stats, broadcast, welcome, org settings, catalog, apps and emergency).
 */
@Composable
fun TeamChatAdminHubRows(
    onManagePeopleClick: () -> Unit,
    onToolClick: (TeamChatAdminTool) -> Unit,
) {
    // Manage people passes no tileColor, so it gets TeamChatGroupedRow's default tile; the other
    // two rows set Green and Blue.
    TeamChatGroupedSection {
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_admin_manage_people),
            subtitle = stringResource(R.string.teamchat_adminhub_manage_people_subtitle),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_user_profile_solid),
            trailing = TeamChatRowTrailing.Chevron,
            onClick = onManagePeopleClick,
        )
        // Security passes id 2 and invites id 3; the same builder and callback serve both, so
        // changing an id changes which tool the click reports.
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_adminhub_security),
            subtitle = stringResource(R.string.teamchat_adminhub_security_subtitle),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_shield),
            tileColor = TeamChatTileColor.Green,
            trailing = TeamChatRowTrailing.Chevron,
            onClick = TeamChatAdminHubNodeKtExternalSyntheticLambda5(2, onToolClick.any()),
        )
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_adminhub_invites),
            subtitle = stringResource(R.string.teamchat_adminhub_invites_subtitle),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_user_add),
            tileColor = TeamChatTileColor.Blue,
            trailing = TeamChatRowTrailing.Chevron,
            onClick = TeamChatAdminHubNodeKtExternalSyntheticLambda5(3, onToolClick.any()),
        )
    }
    // Tool rows appear in the order written, with ids 0 and 4 to 9. Ids 2 and 3 are taken by the
    // rows above, and id 1 is used nowhere in this file.
    TeamChatGroupedSection {
        ToolRow(0, R.string.teamchat_adminhub_stats, R.string.teamchat_adminhub_stats_subtitle, R.drawable.ic_compound_chart, TeamChatTileColor.Indigo, onToolClick)
        ToolRow(4, R.string.teamchat_adminhub_broadcast, R.string.teamchat_adminhub_broadcast_subtitle, R.drawable.ic_compound_send, TeamChatTileColor.Orange, onToolClick)
        ToolRow(5, R.string.teamchat_adminhub_welcome, R.string.teamchat_adminhub_welcome_subtitle, R.drawable.ic_compound_chat, TeamChatTileColor.Teal, onToolClick)
        ToolRow(6, R.string.teamchat_adminhub_org, R.string.teamchat_adminhub_org_subtitle, R.drawable.ic_compound_settings_solid, TeamChatTileColor.Gray, onToolClick)
        ToolRow(7, R.string.teamchat_adminhub_catalog, R.string.teamchat_adminhub_catalog_subtitle, R.drawable.ic_compound_list_bulleted, TeamChatTileColor.Violet, onToolClick)
        ToolRow(8, R.string.teamchat_adminhub_apps, R.string.teamchat_adminhub_apps_subtitle, R.drawable.ic_compound_mobile, TeamChatTileColor.Blue, onToolClick)
        ToolRow(9, R.string.teamchat_adminhub_emergency, R.string.teamchat_adminhub_emergency_subtitle, R.drawable.ic_compound_error, TeamChatTileColor.Red, onToolClick)
    }
}

/**
 * Takes resource ids rather than resolved values: it resolves the title, subtitle and vector
 * drawable during composition, always shows a chevron, and passes toolId on unchanged to the click
 * builder.
 */
@Composable
private fun ToolRow(
    /** The hub lambda's id of the tool (TeamChatAdminHubNodeKtExternalSyntheticLambda5). */
    toolId: Int,
    title: Int,
    subtitle: Int,
    icon: Int,
    tileColor: TeamChatTileColor,
    onToolClick: (TeamChatAdminTool) -> Unit,
) {
    // Every tool row is built identically except for its resources, tile colour and id, so adding
    // a tool means one more ToolRow call with a new id.
    TeamChatGroupedRow(
        title = stringResource(title),
        subtitle = stringResource(subtitle),
        icon = ImageVector.vectorResource(icon),
        tileColor = tileColor,
        trailing = TeamChatRowTrailing.Chevron,
        onClick = TeamChatAdminHubNodeKtExternalSyntheticLambda5(toolId, onToolClick.any()),
    )
}

/** The hub lambda hands each tool to the row's callback as it hands any of its values. */
@Suppress("UNCHECKED_CAST")
private fun ((TeamChatAdminTool) -> Unit).any(): (Any?) -> Unit = this as (Any?) -> Unit
