package io.element.android.libraries.roomselect.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.ui.model.SelectRoomInfo
import io.element.android.libraries.roomselect.api.RoomSelectMode
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.libraries.teamchat.TeamChatSendBlock
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow

data class RoomSelectState(
    val mode: RoomSelectMode,
    val rooms: ImmutableList<SelectRoomInfo>,
    val selectedRooms: ImmutableList<SelectRoomInfo>,
    /** The listed chats a message may not be sent to now, with the reason; they can't be picked. */
    val blockedRooms: ImmutableMap<RoomId, TeamChatSendBlock>,
    val eventSink: (RoomSelectEvent) -> Unit,
)

sealed interface RoomSelectEvent {
    data class ToggleSelectedRoom(val room: SelectRoomInfo) : RoomSelectEvent

    data object ToggleSearchActive : RoomSelectEvent

    /** The listed chats the picker shows now, by their place in the list. */
    data class UpdateVisibleRange(val range: IntRange) : RoomSelectEvent

    data class UpdateNote(val note: String) : RoomSelectEvent
}

/**
 * The session's joined chats to pick from, as the [RoomSelectSearchDataSource] made by [dataSourceFactory] lists them
 * (no hidden chats but when picking from the secret folder, [RoomSelectMode.ShareNoteInSecretFolder]), narrowed by a
 * search of their names (the view's). A chat the [sendGuard] blocks a send to is never added to the picked ones; one
 * already picked can always be taken off. Its events go through the first commit's [RoomSelectEventHandler].
 */
class RoomSelectPresenter(
    private val mode: RoomSelectMode,
    private val dataSourceFactory: `RoomSelectSearchDataSource$Factory$Impl`,
    private val sendGuard: DefaultTeamChatSessionSendGuard,
) : Presenter<RoomSelectState> {
    fun interface Factory {
        fun create(mode: RoomSelectMode): RoomSelectPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(mode: RoomSelectMode): RoomSelectPresenter = delegateFactory.invoke(mode)
        }
    }

    /** Metro's factory in the form the graph calls: the data source's factory and the send guard. */
    class MetroFactory(
        private val dataSourceFactory: Provider<*>,
        private val sendGuard: Provider<*>,
    ) {
        fun invoke(mode: RoomSelectMode): RoomSelectPresenter = RoomSelectPresenter(
            mode,
            dataSourceFactory.invoke() as `RoomSelectSearchDataSource$Factory$Impl`,
            sendGuard.invoke() as DefaultTeamChatSessionSendGuard,
        )
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun present(): RoomSelectState {
        val scope = rememberCoroutineScope()
        val dataSource = remember {
            dataSourceFactory.create(scope).also { it.includeHiddenChats.value = mode == RoomSelectMode.ShareNoteInSecretFolder }
        }
        // Empty until the data source has read the hidden chats, so a hidden one never shows.
        val rooms by remember { dataSource.roomInfoList as Flow<List<SelectRoomInfo>> }.collectAsState(emptyList())
        // The listed chats whose send is blocked, with the reason, once asked.
        val blockedRooms = remember { mutableStateOf(persistentMapOf<RoomId, TeamChatSendBlock>()) }
        val asked = remember { mutableSetOf<RoomId>() }
        val roomIds = rooms.map { it.roomId }
        val selectedRooms = remember { mutableStateOf(persistentListOf<SelectRoomInfo>()) }
        LaunchedEffect(roomIds) {
            roomIds.filterNot { it in asked }.forEach { roomId ->
                sendGuard.blockReason(roomId, strictFreshCheck = false)?.let {
                    blockedRooms.value = blockedRooms.value.put(roomId, it)
                    // A chat picked before its check came back is dropped once it is found blocked.
                    selectedRooms.value = selectedRooms.value.removeAll { room -> room.roomId == roomId }
                }
                // Marked once checked, so a check cut short by a new list runs again.
                asked.add(roomId)
            }
        }
        val eventSink = remember {
            RoomSelectEventHandler(scope, selectedRooms, blockedRooms, mutableStateOf(false), dataSource, mutableStateOf(""))
        }
        return RoomSelectState(
            mode = mode,
            rooms = rooms.toImmutableList(),
            selectedRooms = selectedRooms.value,
            blockedRooms = blockedRooms.value,
            eventSink = eventSink,
        )
    }
}
