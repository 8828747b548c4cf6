/*
 * Reads the account's default notification mode for either direct chats or group chats, lists the
 * chats of that kind whose own mode overrides the default, and writes a new default when asked.
 * Factory.Impl hands creation to MetroFactory, which takes both services from their providers and
 * uses the chat kind given by the caller. present() keeps the loaded mode and the state of the
 * last change in composition state. The event sink it returns closes over that state, so a
 * successful change updates the checked mode without loading it again.
 */
package io.element.android.features.preferences.impl.notifications.edit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.impl.notificationsettings.RustNotificationSettingsService
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService
import kotlinx.coroutines.launch

/** Changes the account's default notification mode of its direct chats ([isOneToOne]) or of its group chats. */
class EditDefaultNotificationSettingPresenter(
    private val isOneToOne: Boolean,
    private val notificationSettingsService: RustNotificationSettingsService,
    private val roomListService: RustRoomListService,
) : Presenter<EditDefaultNotificationSettingState> {
    /**
     * The node calls create with the chat kind from its inputs; each call builds a new presenter.
     */
    fun interface Factory {
        fun create(isOneToOne: Boolean): EditDefaultNotificationSettingPresenter

        /**
         * Adapts MetroFactory to Factory by passing the chat kind straight through.
         */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(isOneToOne: Boolean): EditDefaultNotificationSettingPresenter = delegateFactory.invoke(isOneToOne)
        }
    }

    /** Metro's factory in the form the graph calls: the notification settings and the room list; the kind of chat comes at creation. */
    class MetroFactory(
        private val notificationSettingsService: Provider<out RustNotificationSettingsService>,
        private val roomListService: Provider<out RustRoomListService>,
    ) {
        /**
         * Both providers are resolved on every call, so each presenter gets whatever they return
         * at that moment.
         */
        fun invoke(isOneToOne: Boolean) = EditDefaultNotificationSettingPresenter(isOneToOne, notificationSettingsService(), roomListService())
    }

    @Composable
    override fun present(): EditDefaultNotificationSettingState {
        // Tied to the composition, so a change still running is cancelled when the screen leaves
        // it.
        val scope = rememberCoroutineScope()
        // Stays null until the read finishes, and stays null if the read fails (getOrNull), in
        // which case the view checks no row.
        var mode by remember { mutableStateOf<RoomNotificationMode?>(null) }
        var changeAction by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        // Keyed on Unit, so the read runs once each time the screen enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            mode = notificationSettingsService.getDefaultRoomNotificationMode(isOneToOne).getOrNull()
        }
        val summaries by roomListService.allRooms.summaries.collectAsState()
        // For group chats (isOneToOne false), a non-direct room with a user-defined mode is listed
        // by its name, or by its room id when the name is null; direct rooms are left out.
        val roomsWithOwnMode = summaries
            .filter { it.info.isDirect == isOneToOne && it.info.userDefinedNotificationMode != null }
            .map { it.info.name ?: it.roomId.value }
        return EditDefaultNotificationSettingState(isOneToOne, mode, roomsWithOwnMode, changeAction) { event ->
            when (event) {
                is EditDefaultNotificationSettingStateEvent.SetNotificationMode -> scope.launch {
                    // Loading is set before the call and then replaced by its result; the view
                    // reacts only to Failure.
                    changeAction = AsyncAction.Loading
                    // On success the shown mode becomes the chosen one and the action goes back to
                    // Uninitialized; on failure the mode stays as it was and the action holds the
                    // error.
                    changeAction = notificationSettingsService.setDefaultRoomNotificationMode(isOneToOne, event.mode)
                        .onSuccess { mode = event.mode }
                        .fold({ AsyncAction.Uninitialized }, { AsyncAction.Failure(it) })
                }
                // Resets the action so the error dialog closes.
                EditDefaultNotificationSettingStateEvent.ClearError -> changeAction = AsyncAction.Uninitialized
            }
        }
    }
}
