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
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.roomselect.api.RoomSelectMode
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.libraries.teamchat.TeamChatSendBlock
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

data class RoomSelectState(
    val mode: RoomSelectMode,
    val query: String,
    val rooms: ImmutableList<RoomSummary>,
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
 * The session's joined chats to pick from (no spaces), narrowed by a search of their names; the chats hidden in the
 * secret folder are listed only when picking from there ([RoomSelectMode.ShareNoteInSecretFolder]). A chat the
 * [sendGuard] blocks a send to is never added to the picked ones; one already picked can always be taken off.
 */
class RoomSelectPresenter(
    private val mode: RoomSelectMode,
    private val client: RustMatrixClient,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    private val sendGuard: DefaultTeamChatSessionSendGuard,
) : Presenter<RoomSelectState> {
    fun interface Factory {
        fun create(mode: RoomSelectMode): RoomSelectPresenter
    }

    @Composable
    override fun present(): RoomSelectState {
        val summaries by client.roomListService.allRooms.summaries.collectAsState()
        val hiddenFlow = remember {
            if (mode == RoomSelectMode.ShareNoteInSecretFolder) flowOf(emptySet()) else hiddenChats.hiddenRoomIdsFlow(client.sessionId)
        }
        // Unknown until the folder is read: no chat is listed before then, so a hidden one never shows.
        val hidden: Set<RoomId>? by hiddenFlow.collectAsState(null)
        var query by remember { mutableStateOf("") }
        var selected by remember { mutableStateOf(emptySet<RoomId>()) }
        val rooms = summaries.filter {
            hidden != null && it.roomId !in hidden!! && it.info.currentUserMembership == CurrentUserMembership.JOINED && !it.info.isSpace &&
                (query.isBlank() || (it.info.name ?: it.roomId.value).contains(query.trim(), ignoreCase = true))
        }
        // Each listed chat's send block, once asked (a null value: not blocked).
        val sendBlocks = remember { mutableStateMapOf<RoomId, TeamChatSendBlock?>() }
        val scope = rememberCoroutineScope()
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
