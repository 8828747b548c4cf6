package io.element.android.features.createroom.impl.configureroom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import io.element.android.features.startchat.impl.userlist.UserListDataStore
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/** The last step of a new room: its name, the people picked before (who get invited), and creating it. */
class ConfigureRoomPresenter(
    private val client: RustMatrixClient,
    private val userListDataStore: UserListDataStore,
) : Presenter<ConfigureRoomState> {
    @Composable
    override fun present(): ConfigureRoomState {
        val scope = rememberCoroutineScope()
        var roomName by rememberSaveable { mutableStateOf("") }
        val invitees by userListDataStore.selectedUsers().collectAsState()
        val createRoomAction = remember { mutableStateOf<AsyncAction<RoomId>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: ConfigureRoomEvent) {
            when (event) {
                is ConfigureRoomEvent.RoomNameChanged -> roomName = event.name
                is ConfigureRoomEvent.RemoveUserFromSelection -> userListDataStore.removeUserFromSelection(event.user)
                ConfigureRoomEvent.CancelCreateRoom -> createRoomAction.value = AsyncAction.Uninitialized
                ConfigureRoomEvent.CreateRoom -> {
                    val name = roomName.trim()
                    val invite = invitees.map { it.userId }
                    scope.launch {
                        suspend { client.createRoom(name, null, false, invite).getOrThrow() }.runCatchingUpdatingState(createRoomAction)
                    }
                }
            }
        }

        return ConfigureRoomState(
            roomName = roomName,
            invitees = invitees.toImmutableList(),
            createRoomAction = createRoomAction.value,
            eventSink = ::handleEvent,
        )
    }
}

data class ConfigureRoomState(
    val roomName: String,
    val invitees: ImmutableList<MatrixUser>,
    val createRoomAction: AsyncAction<RoomId>,
    val eventSink: (ConfigureRoomEvent) -> Unit,
) {
    /** A room needs its name. */
    val isCreateButtonEnabled: Boolean get() = roomName.isNotBlank() && createRoomAction !is AsyncAction.Loading
}

sealed interface ConfigureRoomEvent {
    data class RoomNameChanged(val name: String) : ConfigureRoomEvent
    data class RemoveUserFromSelection(val user: MatrixUser) : ConfigureRoomEvent
    data object CreateRoom : ConfigureRoomEvent
    data object CancelCreateRoom : ConfigureRoomEvent
}
