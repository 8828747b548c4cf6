package io.element.android.features.preferences.impl.teamchat.travel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatTravelModeMachine
import io.element.android.libraries.teamchat.TeamChatTravelState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Travel mode: the chats picked here (with the secret folder's, and Notes if chosen) are taken off this phone until it
 * is turned off again. The steps are [TeamChatTravelModeMachine]'s; written from the first commit's merged form of it
 * (PollHistoryPresenter.presentTravelMode) and its event handler (RoomSelectEventHandler's travel mode branch).
 */
@Suppress("UNCHECKED_CAST")
class TeamChatTravelModePresenter(
    internal val travelMode: DefaultTeamChatTravelMode,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    private val client: RustMatrixClient,
    private val lockScreenService: DefaultLockScreenService,
) : Presenter<TeamChatTravelModeState> {
    @Composable
    override fun present(): TeamChatTravelModeState {
        val sessionId = client.sessionId
        val scope = rememberCoroutineScope()
        val travelState = remember { travelMode.stateFlow(sessionId) as Flow<TeamChatTravelState> }.collectAsState(travelMode.state(sessionId))
        val secretFolder = remember { hiddenChats.folderFlow(sessionId) }.collectAsState(hiddenChats.folder(sessionId))
        val hasPinCode = remember { lockScreenService.pinCodeManager.hasPinCode() }.collectAsState(false)
        // Set once from the stored state; after that only the events below move it.
        val step = remember {
            mutableStateOf<TeamChatTravelModeMachine.Step>(
                if (travelMode.state(sessionId).isOn) TeamChatTravelModeMachine.Step.On else TeamChatTravelModeMachine.Step.Off
            )
        }
        val rooms = remember {
            client.roomListService.allRooms.summaries.map { summaries ->
                summaries.map { TeamChatTravelRoom(it.info.id.value, it.info.name ?: it.info.id.value, it.info.isDirect) }.toImmutableList()
            }
        }.collectAsState(persistentListOf<TeamChatTravelRoom>())
        // Rooms in the secret folder are never offered in the list: they always go.
        val folderRoomIds = secretFolder.value.roomIds.map { it.value }.toSet()
        val visibleRooms: ImmutableList<TeamChatTravelRoom> = rooms.value.filter { it.roomId !in folderRoomIds }.toImmutableList()
        val secretFolderCount = remember { derivedStateOf { secretFolder.value.roomIds.size } }
        // Read when an event comes, so a PIN set or a folder changed meanwhile counts.
        val facts = { TeamChatTravelModeMachine.Facts(secretFolderCount.value, hasPinCode.value) }
        // The stored state wins when it changes elsewhere (another screen, a wipe).
        LaunchedEffect(Unit) {
            travelMode.stateFlow(sessionId).collect {
                step.value = TeamChatTravelModeMachine.reduce(step.value, TeamChatTravelModeMachine.Event.StoredStateChanged((it as TeamChatTravelState).isOn), facts())
            }
        }

        // Notes count as off the phone only while travel mode is on.
        return TeamChatTravelModeState(
            step.value,
            visibleRooms,
            secretFolder.value.roomIds.size,
            hasPinCode.value,
            travelState.value.roomIds.size,
            travelState.value.isOn && travelState.value.hidesNotes,
            remember { RoomSelectEventHandler(scope, this, sessionId.value, step, secretFolderCount, hasPinCode) },
        )
    }

    internal suspend fun turnOn(
        userId: String,
        turningOn: TeamChatTravelModeMachine.Step.TurningOn,
        step: MutableState<TeamChatTravelModeMachine.Step>,
        secretFolderCount: State<Int>,
        hasPin: State<Boolean>,
    ) {
        val stored = runCatching {
            TeamChatTravelMode.write(
                travelMode,
                UserId(userId),
                TeamChatTravelState(true, turningOn.roomIds, turningOn.includeNotes, System.currentTimeMillis(), false),
            )
        }.onFailure { Timber.w(it, "TeamChat: travel mode could not be turned on") }
        val facts = TeamChatTravelModeMachine.Facts(secretFolderCount.value, hasPin.value)
        step.value = TeamChatTravelModeMachine.reduce(step.value, TeamChatTravelModeMachine.Event.TurnedOn(stored.isSuccess), facts)
    }

    /**
     * Metro's factory in the form the graph calls: the travel mode, the hidden chats, the client and the lock screen service.
     */
    class MetroFactory(
        @JvmField val travelMode: Provider<*>,
        @JvmField val hiddenChats: Provider<*>,
        @JvmField val client: Provider<*>,
        @JvmField val lockScreenService: Provider<*>,
    ) : Factory<TeamChatTravelModePresenter> {
        override fun invoke(): TeamChatTravelModePresenter = TeamChatTravelModePresenter(
            travelMode() as DefaultTeamChatTravelMode,
            hiddenChats() as DefaultTeamChatHiddenChats,
            client() as RustMatrixClient,
            lockScreenService() as DefaultLockScreenService,
        )
    }
}
