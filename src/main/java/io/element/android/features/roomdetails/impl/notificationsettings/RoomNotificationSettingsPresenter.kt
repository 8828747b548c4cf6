/*
 * Builds one joined room's notification state from three sources: the room's info flow for its
 * name and user-set mode, the account default that the notification settings service gives for the
 * room's kind (direct or group), and a local changeAction that tracks the latest write. ChangeMode
 * and RestoreDefault both call the room's setNotificationMode in the composition's coroutine
 * scope. runCatchingUpdatingState records each call's progress and failure in changeAction.
 * userDefinedMode is read only from the room info, so the shown selection changes when that flow
 * emits, not when a write returns.
 */
package io.element.android.features.roomdetails.impl.notificationsettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.impl.notificationsettings.RustNotificationSettingsService
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.launch

/**
 * How one room notifies: the account's default for its kind of chat (direct or group), or a mode the user set
 * on the room itself. Written from its name and the room's notification settings the server keeps.
 */
class RoomNotificationSettingsPresenter(
    private val room: JoinedRustRoom,
    private val notificationSettingsService: RustNotificationSettingsService,
) : Presenter<RoomNotificationSettingsState> {
    /** Creates the presenter of the room the graph gives. */
    fun interface Factory {
        fun create(): RoomNotificationSettingsPresenter

        /**
         * Hands creation to MetroFactory's invoke, so each create call returns a new presenter.
         */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): RoomNotificationSettingsPresenter = delegateFactory()
        }
    }

    /** Metro's factory in the plain form: one provider for each constructor argument. */
    class MetroFactory(
        private val room: Provider<*>,
        private val notificationSettingsService: Provider<*>,
    ) : dev.zacsweers.metro.internal.Factory<RoomNotificationSettingsPresenter> {
        /**
         * Casts each provider's value. A wrong type throws ClassCastException when the presenter
         * is created.
         */
        override fun invoke(): RoomNotificationSettingsPresenter =
            RoomNotificationSettingsPresenter(room() as JoinedRustRoom, notificationSettingsService() as RustNotificationSettingsService)
    }

    @Composable
    override fun present(): RoomNotificationSettingsState {
        // Tied to this composition: a change still running when the screen leaves composition is
        // cancelled with it.
        val scope = rememberCoroutineScope()
        val info by room.roomInfoFlow.collectAsState()
        // Keyed on isDm, so the default is read again if the room switches between direct and
        // group. getOrNull leaves null on a failed read.
        val defaultMode by produceState<RoomNotificationMode?>(null, info.isDm) {
            value = notificationSettingsService.getDefaultRoomNotificationMode(isOneToOne = info.isDm).getOrNull()
        }
        // Remembered, so the result of the latest change survives recomposition until the next
        // change or ClearError replaces it.
        val changeAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: RoomNotificationSettingsEvent) {
            when (event) {
                is RoomNotificationSettingsEvent.ChangeMode -> scope.launch {
                    // getOrThrow turns a failed Result into an exception, so
                    // runCatchingUpdatingState records it as Failure instead of Success.
                    suspend { room.baseRoom.setNotificationMode(event.mode).getOrThrow() }.runCatchingUpdatingState(changeAction)
                }
                RoomNotificationSettingsEvent.RestoreDefault -> scope.launch {
                    // Passing null removes the room's own mode, so the room follows the account
                    // default again.
                    suspend { room.baseRoom.setNotificationMode(null).getOrThrow() }.runCatchingUpdatingState(changeAction)
                }
                // Only resets the shown state. A change still running can still set changeAction
                // afterwards.
                RoomNotificationSettingsEvent.ClearError -> changeAction.value = AsyncAction.Uninitialized
            }
        }

        return RoomNotificationSettingsState(
            roomName = info.name,
            userDefinedMode = info.userDefinedNotificationMode,
            defaultMode = defaultMode,
            changeAction = changeAction.value,
            eventSink = ::handleEvent,
        )
    }
}
