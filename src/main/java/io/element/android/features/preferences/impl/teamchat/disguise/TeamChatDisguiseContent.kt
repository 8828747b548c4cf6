/*
 * Builds the disguise list as a ColumnScope lambda for a page to run as its content. The footer is
 * the how-to-open text for the look in use, or the generic footer when that text is null. Each
 * launcher look gets a gray-tiled row with its own icon, and only the one equal to the current
 * look shows a check.
 */
package io.element.android.features.preferences.impl.teamchat.disguise

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.teamchat.TeamChatDisguise

/**
 * The disguise screen's list: one row per launcher look, the one in use checked, under a footer
 * that tells how to open the app in that look. A tap sends [`TeamChatDisguiseEvent$Select`].
 */
fun teamChatDisguiseContent(state: TeamChatDisguiseState): @Composable ColumnScope.() -> Unit = {
    val footer = TeamChatDisguiseSettingsKt.howToOpen(state.current, currentComposer)
        ?: stringResource(R.string.teamchat_disguise_footer)
    TeamChatGroupedSection(title = stringResource(R.string.teamchat_disguise_section), footer = footer) {
        // Rows follow the declaration order of the kinds.
        for (kind in TeamChatDisguise.Kind.entries) {
            // No else branch, so a new kind needs an icon here before this compiles.
            val icon = when (kind) {
                TeamChatDisguise.Kind.NONE -> R.drawable.ic_compound_chat_solid
                TeamChatDisguise.Kind.CALCULATOR -> R.drawable.ic_compound_dial_pad
                TeamChatDisguise.Kind.NOTES -> R.drawable.ic_compound_document
                TeamChatDisguise.Kind.WEATHER -> R.drawable.ic_compound_cloud
            }
            // A tap only sends Select; the look is not applied here, the presenter holds it as the
            // one to confirm.
            TeamChatGroupedRow(
                title = stringResource(TeamChatDisguiseSettingsKt.titleRes(kind)),
                icon = ImageVector.vectorResource(icon),
                tileColor = TeamChatTileColor.Gray,
                trailing = TeamChatRowTrailing.Check(state.current == kind),
                onClick = { state.eventSink(`TeamChatDisguiseEvent$Select`(kind)) },
            )
        }
    }
}
