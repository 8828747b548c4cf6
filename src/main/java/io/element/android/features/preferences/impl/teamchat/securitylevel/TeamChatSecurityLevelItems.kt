package io.element.android.features.preferences.impl.teamchat.securitylevel

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.features.preferences.impl.labs.LabsViewLambda3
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
 * The face-down lock and privacy blur switches. A tap on a row flips its switch; [onClick], the
 * section's details action, has no page of its own in the first commit and is not bound to a row.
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
}
