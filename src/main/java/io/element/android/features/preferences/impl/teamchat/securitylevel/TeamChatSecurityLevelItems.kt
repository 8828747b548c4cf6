package io.element.android.features.preferences.impl.teamchat.securitylevel

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.features.preferences.impl.labs.LabsViewLambda3
import io.element.android.features.preferences.impl.teamchat.travel.travelSummary
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor

/** The watermark switch; a watermark forced by the level or the organisation disables it. */
@Composable
fun WatermarkItem(state: TeamChatSecurityLevelState) {
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_security_level_watermark_title),
        subtitle = stringResource(R.string.teamchat_security_level_watermark_subtitle),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_visibility_on),
        tileColor = TeamChatTileColor.Green,
        trailing = TeamChatRowTrailing.Switch(state.watermarkEnabled, LabsViewLambda3(14, state) as (Boolean) -> Unit),
        enabled = !state.watermarkForced,
    )
}

/**
 * The face-down lock and privacy blur switches, then travel mode. A tap on a switch row flips its
 * switch; a tap on the travel mode row, which tells what travel mode takes off this phone, calls [onClick].
 */
@Composable
fun TeamChatScreenGuardsItems(state: TeamChatScreenGuardsState, onClick: () -> Unit) {
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_face_down_lock_title),
        subtitle = stringResource(R.string.teamchat_face_down_lock_subtitle),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid),
        tileColor = TeamChatTileColor.Violet,
        trailing = TeamChatRowTrailing.Switch(state.faceDownLock, `TeamChatScreenGuardsSectionKt$$ExternalSyntheticLambda2`(state, 0) as (Boolean) -> Unit),
    )
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_privacy_blur_title),
        subtitle = stringResource(R.string.teamchat_privacy_blur_subtitle),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_visibility_off),
        tileColor = TeamChatTileColor.Blue,
        trailing = TeamChatRowTrailing.Switch(state.privacyBlur, `TeamChatScreenGuardsSectionKt$$ExternalSyntheticLambda2`(state, 1) as (Boolean) -> Unit),
    )
    val travel = state.travelMode
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_travel_mode_title),
        // What the travel page's own summary tells is off this phone; nothing while travel mode is off.
        subtitle = if (travel.isOn) {
            travelSummary(travel.roomIds.size, state.secretFolderCount, travel.hidesNotes)
        } else {
            travelSummary(0, 0, false)
        },
        icon = ImageVector.vectorResource(if (travel.isOn) R.drawable.ic_compound_visibility_off else R.drawable.ic_compound_public),
        tileColor = TeamChatTileColor.Teal,
        trailing = TeamChatRowTrailing.Chevron,
        onClick = onClick,
    )
}
