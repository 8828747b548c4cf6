package io.element.android.libraries.roomselect.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.roomselect.api.RoomSelectMode
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.flowOf

data class RoomSelectState(
    val mode: RoomSelectMode,
    val query: String,
    val rooms: ImmutableList<RoomSummary>,
    val selectedRoomIds: ImmutableSet<RoomId>,
    val eventSink: (RoomSelectEvent) -> Unit,
)

sealed interface RoomSelectEvent {
    data class UpdateQuery(val query: String) : RoomSelectEvent

    data class ToggleRoom(val roomId: RoomId) : RoomSelectEvent
}

/**
 * The session's joined chats to pick from (no spaces), narrowed by a search of their names; the chats hidden in the
 * secret folder are listed only when picking from there ([RoomSelectMode.ShareNoteInSecretFolder]).
 */
class RoomSelectPresenter(
    private val mode: RoomSelectMode,
    private val client: RustMatrixClient,
    private val hiddenChats: DefaultTeamChatHiddenChats,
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
        return RoomSelectState(
            mode = mode,
            query = query,
            rooms = rooms.toImmutableList(),
            selectedRoomIds = selected.toImmutableSet(),
            eventSink = { event ->
                when (event) {
                    is RoomSelectEvent.UpdateQuery -> query = event.query
                    is RoomSelectEvent.ToggleRoom -> selected = if (event.roomId in selected) selected - event.roomId else selected + event.roomId
                }
            },
        )
    }
}
