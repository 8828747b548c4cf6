/*
 * Builds the call-history screen state by loading the session's call records, dropping those whose
 * room is in the travel-mode hidden set, and adding each room's name, avatar and membership.
 * present() runs one collector that rebuilds the whole list whenever either the history or the
 * hidden-room set emits. UI events either start a call again, toggle a clear-confirmation dialog
 * or write an empty history. chatInfo and avatarUrl do the per-room lookup, and MetroFactory
 * builds the presenter from providers.
 */
package io.element.android.features.call.impl.calls

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.call.api.CallData
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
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
import kotlinx.coroutines.flow.Flow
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

    /**
     * Room details shared by every call item of one chat; a null ChatInfo means getRoom found no
     * room, so the item gets no name or avatar URL and its last argument is false.
     */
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
        val showClearConfirmation = remember { mutableStateOf(false) }

        /**
         * Keyed on Unit, so the collector starts once per composition and is cancelled when the
         * presenter leaves it.
         */
        LaunchedEffect(Unit) {
            // combine emits only after both flows have produced a value, then again on each change
            // of either; stored string ids are wrapped in RoomId to test them against the hidden
            // set.
            @Suppress("UNCHECKED_CAST")
            combine(callHistory.load(matrixClient.sessionId), travelMode.hiddenRoomIdsFlow(matrixClient.sessionId) as Flow<Set<RoomId>>) { records, hiddenRoomIds ->
                records.filterNot { RoomId(it.roomId) in hiddenRoomIds }
            }.collect { records ->
                // Rooms are looked up once per chat, even when it has several calls.
                val chatInfos = mutableMapOf<RoomId, ChatInfo?>()
                // The lookup cache is rebuilt on every emission, so rooms are read again each time
                // the history or hidden set changes.
                calls.value = records.map { record ->
                    val chatInfo = chatInfos.getOrPut(RoomId(record.roomId)) { chatInfo(RoomId(record.roomId)) }
                    // Durations are shown as minutes and zero-padded seconds, e.g. 125 seconds
                    // gives 125 / 60 = 2 and 125 % 60 = 5, so "2:05"; a null duration gives null
                    // text.
                    TeamChatCallItem(
                        record.id, record.roomId, chatInfo?.name,
                        AvatarData(record.roomId, chatInfo?.name, chatInfo?.avatarUrl, AvatarSize.UserListItem),
                        record.kind, record.isAudio,
                        dateFormatter.format(record.timestampMillis),
                        record.durationSeconds?.let { "%d:%02d".format(it / 60, it % 60) },
                        chatInfo?.isJoined == true,
                    )
                }.toImmutableList()
            }
        }

        /**
         * Events that arrive while a call is starting are not blocked here; CallAgain is dropped
         * when the item's canCall is false.
         */
        fun handleEvent(event: TeamChatCallsEvent) {
            when (event) {
                is TeamChatCallsEvent.CallAgain -> if (event.item.canCall) scope.launch {
                    isStartingCall.value = true
                    // The finally block clears the flag even when startCall throws or the
                    // coroutine is cancelled.
                    try {
                        elementCallEntryPoint.startCall(CallData(matrixClient.sessionId.value, event.item.roomId, event.item.isAudio))
                    } finally {
                        isStartingCall.value = false
                    }
                }
                TeamChatCallsEvent.AskClear -> showClearConfirmation.value = true
                TeamChatCallsEvent.DismissClear -> showClearConfirmation.value = false
                // The visible list is not emptied here; it changes only when callHistory.load
                // emits the cleared history.
                TeamChatCallsEvent.ConfirmClear -> {
                    showClearConfirmation.value = false
                    scope.launch { callHistory.update(matrixClient.sessionId) { emptyList() } }
                }
            }
        }

        /**
         * Loading is reported while no history has arrived, with an empty list shown meanwhile.
         */
        return TeamChatCallsState(
            calls.value == null,
            calls.value ?: persistentListOf(),
            showClearConfirmation.value,
            ::handleEvent,
        )
    }

    /**
     * The room handle is closed by use once name and avatar are read, so avatarUrl must be called
     * inside this block. The single hero's user id is passed only when the room has exactly one
     * hero, and nickname keys are turned into plain strings.
     */
    suspend fun chatInfo(roomId: RoomId): ChatInfo? {
        val room = matrixClient.getRoom(roomId) ?: return null
        return room.use {
            val info = room.info()
            val name = TeamChatNicknameRules.roomName_ORaW_ko(
                info.name,
                info.isDm,
                info.rawName,
                info.heroes.singleOrNull()?.userId?.value,
                nicknames.nicknames.value.mapKeys { it.key.value },
            )
            ChatInfo(
                name = name,
                avatarUrl = avatarUrl(room, info),
                isJoined = info.currentUserMembership == CurrentUserMembership.JOINED,
            )
        }
    }

    /**
     * Lookup order: the room's own avatar; null for a non-direct room; for a direct room with
     * exactly one hero, that member's avatar in the room, falling back to the hero's avatar when
     * the lookup fails or yields null.
     */
    suspend fun avatarUrl(room: BaseRoom, info: RoomInfo): String? {
        info.avatarUrl?.let { return it }
        if (!info.isDm) return null
        // A direct chat without its own avatar shows the other member's avatar.
        val user = info.heroes.singleOrNull() ?: return null
        return room.userAvatarUrl(user.userId).getOrNull() ?: user.avatarUrl
    }

    /**
     * Each dependency is read from its provider only when invoke runs, and every invoke creates a
     * new presenter.
     */
    class MetroFactory(
        private val matrixClient: Provider<out RustMatrixClient>,
        private val callHistory: Provider<out DefaultTeamChatCallHistory>,
        private val elementCallEntryPoint: Provider<out DefaultElementCallEntryPoint>,
        private val dateFormatter: Provider<out DefaultDateFormatter>,
        private val nicknames: Provider<out TeamChatNicknames>,
        private val travelMode: Provider<out DefaultTeamChatTravelMode>,
    ) : Factory<TeamChatCallsPresenter> {
        override fun invoke(): TeamChatCallsPresenter =
            TeamChatCallsPresenter(matrixClient(), callHistory(), elementCallEntryPoint(), dateFormatter(), nicknames(), travelMode())
    }
}
