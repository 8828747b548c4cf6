/*
 * Renders a NotificationSettingsState as a list page. A warning section appears only when the
 * system blocks notifications. Next come the default mode rows for group and direct chats, and
 * then links to troubleshooting and push history. Every action is handed to the caller's
 * callbacks.
 */
package io.element.android.features.preferences.impl.notifications

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.matrix.api.room.RoomNotificationMode

/** The notification settings: a warning when the system blocks them, the default of each kind of chat, and the troubleshooting. */
@Composable
fun NotificationSettingsView(
    state: NotificationSettingsState,
    onBackClick: () -> Unit,
    onEditDefault: (isOneToOne: Boolean) -> Unit,
    onTroubleshootClick: () -> Unit,
    onPushHistoryClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(title = stringResource(R.string.notification_settings_title), modifier = modifier, onBackClick = onBackClick, scrollable = true) {
        // The section and its destructive row are left out entirely when notifications are
        // allowed.
        if (!state.systemNotificationsEnabled) {
            TeamChatGroupedSection {
                TeamChatGroupedRow(title = stringResource(R.string.notification_settings_system_off), destructive = true)
            }
        }
        TeamChatGroupedSection(title = stringResource(R.string.notification_settings_default_title)) {
            // A null mode, meaning not yet loaded or a failed read, shows an empty value through
            // orEmpty while the chevron and tap still work.
            TeamChatGroupedRow(
                title = stringResource(R.string.notification_settings_group_chats),
                trailing = TeamChatRowTrailing.Value(state.groupChatsMode?.let { notificationModeText(it) }.orEmpty(), showChevron = true),
                onClick = { onEditDefault(false) },
            )
            // Passes true to onEditDefault, which marks the one-to-one default.
            TeamChatGroupedRow(
                title = stringResource(R.string.notification_settings_direct_chats),
                trailing = TeamChatRowTrailing.Value(state.directChatsMode?.let { notificationModeText(it) }.orEmpty(), showChevron = true),
                onClick = { onEditDefault(true) },
            )
        }
        // Both rows only forward a tap to their callback.
        TeamChatGroupedSection {
            TeamChatGroupedRow(
                title = stringResource(R.string.troubleshoot_notifications_title),
                trailing = TeamChatRowTrailing.Chevron,
                onClick = onTroubleshootClick,
            )
            TeamChatGroupedRow(
                title = stringResource(R.string.troubleshoot_push_history_title),
                trailing = TeamChatRowTrailing.Chevron,
                onClick = onPushHistoryClick,
            )
        }
    }
}

/**
 * Composable because it calls stringResource. The when must cover every RoomNotificationMode, so a
 * new mode will not compile until it is given a string here.
 */
@Composable
fun notificationModeText(mode: RoomNotificationMode): String = stringResource(
    when (mode) {
        RoomNotificationMode.ALL_MESSAGES -> R.string.notification_mode_all_messages
        RoomNotificationMode.MENTIONS_AND_KEYWORDS_ONLY -> R.string.notification_mode_mentions
        // MUTE reuses a room details string rather than a notification mode string.
        RoomNotificationMode.MUTE -> R.string.teamchat_room_details_mute
    },
)
