/*
 * Draws the default-mode screen from its state. The title follows the chat kind, and one section
 * offers two modes, checking the one equal to state.mode. A second section names the chats that
 * keep their own mode. An error dialog appears over the page while the last change failed. Every
 * user action goes back through the state's event sink: tapping a mode sends SetNotificationMode,
 * and closing the dialog sends ClearError.
 */
package io.element.android.features.preferences.impl.notifications.edit

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.preferences.impl.notifications.notificationModeText
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.matrix.api.room.RoomNotificationMode

/** The modes to choose the default from (muting is for single chats), then the chats of that kind that keep their own mode. */
@Composable
fun EditDefaultNotificationSettingView(state: EditDefaultNotificationSettingState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    // Scrollable, because the list of chats with their own mode has no upper bound.
    TeamChatListPage(
        title = stringResource(
            if (state.isOneToOne) R.string.notification_settings_direct_chats else R.string.notification_settings_group_chats,
        ),
        modifier = modifier,
        onBackClick = onBackClick,
        scrollable = true,
    ) {
        TeamChatGroupedSection(title = stringResource(R.string.notification_settings_default_title)) {
            // Only these two modes are offered. When state.mode is null or any other mode, no row
            // is checked.
            listOf(RoomNotificationMode.ALL_MESSAGES, RoomNotificationMode.MENTIONS_AND_KEYWORDS_ONLY).forEach { mode ->
                TeamChatGroupedRow(
                    title = notificationModeText(mode),
                    trailing = TeamChatRowTrailing.Check(selected = state.mode == mode),
                    onClick = { state.eventSink(EditDefaultNotificationSettingStateEvent.SetNotificationMode(mode)) },
                )
            }
        }
        // The section is left out entirely when no chat of this kind has its own mode.
        if (state.roomsWithUserDefinedMode.isNotEmpty()) {
            TeamChatGroupedSection(title = stringResource(R.string.notification_settings_own_mode_title)) {
                // Each row gets only a title and no click handler, so the names are shown as a
                // plain list.
                state.roomsWithUserDefinedMode.forEach { name -> TeamChatGroupedRow(title = name) }
            }
        }
    }
    // Drawn outside the page, so it sits over it. It stays until ClearError resets the action, and
    // it shows again on the next failure.
    if (state.changeNotificationSettingAction is AsyncAction.Failure) {
        ErrorDialog(
            content = stringResource(R.string.notification_settings_change_failed),
            onSubmit = { state.eventSink(EditDefaultNotificationSettingStateEvent.ClearError) },
        )
    }
}
