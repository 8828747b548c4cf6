package io.element.android.features.call.impl.calls

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.features.call.api.CallData
import io.element.android.features.call.api.TeamChatCallRecord
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import java.text.DateFormat
import java.util.Date
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The call list: the account's call history, newest first as the history keeps it, without the calls of the chats
 * that travel mode hides, each call shown with its chat, called again from its row, and the whole history cleared
 * once confirmed. Written from the screen's state, events,
 * item and node; the first commit's TeamChatCallsPresenter.kt is an earlier form of it (see left-out.txt).
 */
class TeamChatCallsPresenter(
    private val matrixClient: RustMatrixClient,
    private val callHistory: DefaultTeamChatCallHistory,
    private val elementCallEntryPoint: DefaultElementCallEntryPoint,
    private val travelMode: DefaultTeamChatTravelMode,
) : Presenter<TeamChatCallsState> {
    @Composable
    override fun present(): TeamChatCallsState {
        val scope = rememberCoroutineScope()
        val sessionId = matrixClient.sessionId
        // Null until the history has been read, so the screen shows its loading state first.
        val calls by produceState<ImmutableList<TeamChatCallItem>?>(null) {
            @Suppress("UNCHECKED_CAST")
            val hiddenRoomIds = travelMode.hiddenRoomIdsFlow(sessionId) as Flow<Set<RoomId>>
            combine(callHistory.load(sessionId), hiddenRoomIds) { records, hidden -> records.filterNot { RoomId(it.roomId) in hidden } }
                .collect { records -> value = records.map { item(it) }.toImmutableList() }
        }
        var showClearConfirmation by remember { mutableStateOf(false) }

        fun handleEvent(event: TeamChatCallsEvent) {
            when (event) {
                is TeamChatCallsEvent.CallAgain -> if (event.item.canCall) {
                    elementCallEntryPoint.startCall(CallData(sessionId.value, event.item.roomId, event.item.isAudio))
                }
                TeamChatCallsEvent.AskClear -> showClearConfirmation = true
                TeamChatCallsEvent.DismissClear -> showClearConfirmation = false
                TeamChatCallsEvent.ConfirmClear -> {
                    showClearConfirmation = false
                    scope.launch { callHistory.update(sessionId) { emptyList() } }
                }
            }
        }

        return TeamChatCallsState(
            isLoading = calls == null,
            calls = calls ?: persistentListOf(),
            showClearConfirmation = showClearConfirmation,
            eventSink = ::handleEvent,
        )
    }

    /** The call's row: its chat's name and picture, and whether the chat can be called again (the account is in it). */
    private suspend fun item(record: TeamChatCallRecord): TeamChatCallItem {
        val info = matrixClient.getRoom(RoomId(record.roomId))?.use { it.info() }
        return TeamChatCallItem(
            id = record.id,
            roomId = record.roomId,
            name = info?.name,
            avatarData = AvatarData(record.roomId, info?.name, info?.avatarUrl, AvatarSize.UserListItem),
            kind = record.kind,
            isAudio = record.isAudio,
            time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(record.timestampMillis)),
            duration = record.durationSeconds?.let { "%d:%02d".format(it / 60, it % 60) },
            canCall = info?.currentUserMembership == CurrentUserMembership.JOINED,
        )
    }
}
