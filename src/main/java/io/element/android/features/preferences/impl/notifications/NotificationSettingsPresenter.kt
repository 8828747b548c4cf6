package io.element.android.features.preferences.impl.notifications

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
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

    /**
     * Metro's factory in the form the graph calls (the session's notification settings, the user's push store
     * factory, the client, the push service, the system's notifications switch, the full-screen intent
     * permissions, the app's preferences, the notification channels, the strings and the session's scope); the
     * providers this class does not take stay unused.
     */
    class MetroFactory(
        private val notificationSettingsService: Provider<out RustNotificationSettingsService>,
        @Suppress("unused") private val userPushStoreFactory: Provider<*>,
        @Suppress("unused") private val matrixClient: Provider<*>,
        @Suppress("unused") private val pushService: Provider<*>,
        private val systemNotificationsEnabledProvider: Provider<out DefaultSystemNotificationsEnabledProvider>,
        @Suppress("unused") private val fullScreenIntentPermissionsPresenter: Provider<*>,
        @Suppress("unused") private val appPreferencesStore: Provider<*>,
        @Suppress("unused") private val notificationChannels: Provider<*>,
        @Suppress("unused") private val stringProvider: Provider<*>,
        @Suppress("unused") private val sessionCoroutineScope: Provider<*>,
    ) : Factory<NotificationSettingsPresenter> {
        override fun invoke(): NotificationSettingsPresenter =
            NotificationSettingsPresenter(notificationSettingsService(), systemNotificationsEnabledProvider())
    }
}
