package io.element.android.libraries.roomselect.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.ui.model.SelectRoomInfo
import io.element.android.libraries.roomselect.api.RoomSelectMode
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.libraries.teamchat.TeamChatSendBlock
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

data class RoomSelectState(
    val mode: RoomSelectMode,
    val query: String,
    val rooms: ImmutableList<SelectRoomInfo>,
    val selectedRoomIds: ImmutableSet<RoomId>,
    /** The listed chats a message may not be sent to now, with the reason; they can't be picked. */
    val blockedRooms: ImmutableMap<RoomId, TeamChatSendBlock>,
    val eventSink: (RoomSelectEvent) -> Unit,
)

sealed interface RoomSelectEvent {
    data class UpdateQuery(val query: String) : RoomSelectEvent

    data class ToggleRoom(val roomId: RoomId) : RoomSelectEvent
}

/**
 * The session's joined chats to pick from, as the [RoomSelectSearchDataSource] made by [dataSourceFactory] lists them
 * (no hidden chats but when picking from the secret folder, [RoomSelectMode.ShareNoteInSecretFolder]), narrowed by a
 * search of their names. A chat the [sendGuard] blocks a send to is never added to the picked ones; one already
 * picked can always be taken off.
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
        val roomInfos by remember { dataSource.roomInfoList as Flow<List<SelectRoomInfo>> }.collectAsState(emptyList())
        var query by remember { mutableStateOf("") }
        var selected by remember { mutableStateOf(emptySet<RoomId>()) }
        val rooms = roomInfos.filter { query.isBlank() || (it.name ?: it.roomId.value).contains(query.trim(), ignoreCase = true) }
        // Each listed chat's send block, once asked (a null value: not blocked).
        val sendBlocks = remember { mutableStateMapOf<RoomId, TeamChatSendBlock?>() }
        val roomIds = rooms.map { it.roomId }
        LaunchedEffect(roomIds) {
            roomIds.filter { it !in sendBlocks }.forEach { sendBlocks[it] = sendGuard.blockReason(it, ignoreVerifiedOnly = false) }
        }
        return RoomSelectState(
            mode = mode,
            query = query,
            rooms = rooms.toImmutableList(),
            selectedRoomIds = selected.toImmutableSet(),
            blockedRooms = sendBlocks.filterValues { it != null }.mapValues { it.value!! }.toImmutableMap(),
            eventSink = { event ->
                when (event) {
                    is RoomSelectEvent.UpdateQuery -> query = event.query
                    is RoomSelectEvent.ToggleRoom -> when {
                        event.roomId in selected -> selected = selected - event.roomId
                        event.roomId in sendBlocks -> if (sendBlocks[event.roomId] == null) selected = selected + event.roomId
                        // Not asked yet: the chat is added only once the guard lets it through.
                        else -> scope.launch {
                            val block = sendGuard.blockReason(event.roomId, ignoreVerifiedOnly = false)
                            sendBlocks[event.roomId] = block
                            if (block == null) selected = selected + event.roomId
                        }
                    }
                }
            },
        )
    }
}
