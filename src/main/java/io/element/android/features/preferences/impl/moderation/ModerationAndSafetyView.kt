/*
 * Lays out the moderation and safety screen from a ModerationAndSafetyState. The screen has a
 * titled invites section, then LoweredContent drawn outside any section, then a section with the
 * blocked users row, which calls onBlockedUsersClick. PresenceSection wraps a further
 * LoweredContent in a section titled for presence. Each LoweredContent call takes an integer key
 * and a ModerationAndSafetyViewKt$$ExternalSyntheticLambda3 built from the same state and a
 * different int argument.
 */
package io.element.android.features.preferences.impl.moderation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.utils.LoweredContent

/**
 * The moderation and safety screen: the invite avatars switch, the presence section and the
 * blocked users row. Its rows are the first commit's lowered row lambdas.
 */
@Composable
fun ModerationAndSafetyView(state: ModerationAndSafetyState, onBackClick: () -> Unit, onBlockedUsersClick: () -> Unit, modifier: Modifier = Modifier) {
    TeamChatListPage(title = stringResource(R.string.teamchat_moderation_title), modifier = modifier, onBackClick = onBackClick, scrollable = true) {
        TeamChatGroupedSection(title = stringResource(R.string.teamchat_moderation_invites_section)) {
            // Passes 0 and a zero byte. The other calls pass 2 and 1 with the same state, so that
            // argument selects what each call draws.
            LoweredContent(-1335311061, `ModerationAndSafetyViewKt$$ExternalSyntheticLambda3`(state, 0, 0.toByte()))
        }
        // Unlike the other two calls, this one is not wrapped in a TeamChatGroupedSection and has
        // no byte argument.
        LoweredContent(-1335311062, `ModerationAndSafetyViewKt$$ExternalSyntheticLambda3`(state, 2))
        TeamChatGroupedSection {
            TeamChatGroupedRow(
                title = stringResource(R.string.teamchat_moderation_blocked_users),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_user_profile),
                tileColor = TeamChatTileColor.Red,
                trailing = TeamChatRowTrailing.Chevron,
                onClick = onBlockedUsersClick,
            )
        }
    }
}

/** The presence section: whether others see the user's read receipts and last seen. */
@Composable
fun PresenceSection(state: ModerationAndSafetyState) {
    TeamChatGroupedSection(title = stringResource(R.string.teamchat_moderation_presence_section)) {
        // Uses argument 1 and its own key, different from both keys in ModerationAndSafetyView.
        LoweredContent(-1335311063, `ModerationAndSafetyViewKt$$ExternalSyntheticLambda3`(state, 1, 0.toByte()))
    }
}
