package io.element.android.features.preferences.impl.notifications

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.impl.notificationsettings.RustNotificationSettingsService
import kotlinx.coroutines.flow.onStart

/** The notification settings: the system's permission and the defaults, read again whenever a default changes. */
class NotificationSettingsPresenter(
    private val notificationSettingsService: RustNotificationSettingsService,
    private val systemNotificationsEnabledProvider: DefaultSystemNotificationsEnabledProvider,
) : Presenter<NotificationSettingsState> {
    @Composable
    override fun present(): NotificationSettingsState {
        var groupChatsMode by remember { mutableStateOf<RoomNotificationMode?>(null) }
        var directChatsMode by remember { mutableStateOf<RoomNotificationMode?>(null) }
        LaunchedEffect(Unit) {
            notificationSettingsService.notificationSettingsChangeFlow.onStart { emit(Unit) }.collect {
                groupChatsMode = notificationSettingsService.getDefaultRoomNotificationMode(isOneToOne = false).getOrNull()
                directChatsMode = notificationSettingsService.getDefaultRoomNotificationMode(isOneToOne = true).getOrNull()
            }
        }
        return NotificationSettingsState(
            systemNotificationsEnabled = systemNotificationsEnabledProvider.notificationsEnabled(),
            groupChatsMode = groupChatsMode,
            directChatsMode = directChatsMode,
        )
    }
}
