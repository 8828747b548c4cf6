package io.element.android.features.call.impl.calls

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Inject
import io.element.android.features.call.api.CallType
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatNicknameRules
import io.element.android.libraries.teamchat.TeamChatNicknames
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@Inject
class TeamChatCallsPresenter(
    private val matrixClient: RustMatrixClient,
    private val callHistory: DefaultTeamChatCallHistory,
    private val elementCallEntryPoint: DefaultElementCallEntryPoint,
    private val dateFormatter: DefaultDateFormatter,
    private val nicknames: TeamChatNicknames,
    private val travelMode: DefaultTeamChatTravelMode,
) : Presenter<TeamChatCallsState> {

    data class ChatInfo(
        val name: String?,
        val avatarUrl: String?,
        val isJoined: Boolean,
    )

    @Composable
    override fun present(): TeamChatCallsState {
        val scope = rememberCoroutineScope()
        // Null until the call history has been loaded, so the screen can show a loading state.
        val calls = remember { mutableStateOf<ImmutableList<TeamChatCallItem>?>(null) }
        val isStartingCall = remember { mutableStateOf(false) }

        LaunchedEffect(Unit) {
            // Re-filters whenever either the call history or the set of hidden rooms changes, so
            // hiding a room takes its calls off the screen without reloading the history.
            combine(callHistory.records, travelMode.hiddenRoomIds) { records, hiddenRoomIds ->
                records.filterNot { it.roomId in hiddenRoomIds }
            }.collect { records ->
                // Rooms are looked up once per chat, even when it has several calls.
                val chatInfos = mutableMapOf<RoomId, ChatInfo?>()
                // The map is rebuilt on every emission, so room names and avatars are read again
                // each time the list changes.
                calls.value = records.map { record ->
                    TeamChatCallItem(
                        record,
                        chatInfos.getOrPut(record.roomId) { chatInfo(record.roomId) },
                        dateFormatter.format(record.timestamp),
                    )
                }.toImmutableList()
            }
        }

        fun handleEvent(event: TeamChatCallsEvent) {
            when (event) {
                is TeamChatCallsEvent.StartCall -> scope.launch {
                    isStartingCall.value = true
                    // The finally clears the flag even if starting the call throws or the
                    // coroutine is cancelled, so the screen is not left stuck in the starting
                    // state.
                    try {
                        elementCallEntryPoint.startCall(CallType.RoomCall(matrixClient.sessionId, event.roomId))
                    } finally {
                        isStartingCall.value = false
                    }
                }
            }
        }

        /**
         * Loading is reported only until the first emission; after that an empty history is an
         * empty list.
         */
        return TeamChatCallsState(
            ::handleEvent,
            calls.value ?: persistentListOf(),
            calls.value == null,
            isStartingCall.value,
        )
    }

    /**
     * Returns null when the client has no room with this id.
     */
    suspend fun chatInfo(roomId: RoomId): ChatInfo? {
        val room = matrixClient.getRoom(roomId) ?: return null
        // The room is closed when this block ends, so the avatar lookup has to run inside it.
        return room.use {
            val info = room.info()
            val name = TeamChatNicknameRules.roomName(
                info.name,
                info.isDm,
                info.rawName,
                info.heroes.singleOrNull()?.userId,
                nicknames.nicknames.value,
            )
            ChatInfo(
                name = name,
                avatarUrl = avatarUrl(room, info),
                isJoined = info.currentUserMembership == CurrentUserMembership.JOINED,
            )
        }
    }

    /**
     * The room's own avatar wins. A direct chat with none uses its single hero's avatar, falling
     * back to the hero's stored avatar when the lookup fails or gives null.
     */
    suspend fun avatarUrl(room: BaseRoom, info: RoomInfo): String? {
        info.avatarUrl?.let { return it }
        if (!info.isDm) return null
        // A direct chat without its own avatar shows the other member's avatar.
        val user = info.heroes.singleOrNull() ?: return null
        return room.userAvatarUrl(user.userId).getOrNull() ?: user.avatarUrl
    }
}
