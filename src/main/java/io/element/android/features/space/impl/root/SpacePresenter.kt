package io.element.android.features.space.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.invite.api.acceptdecline.AcceptDeclineInviteState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.CoroutineScope

/**
 * A space's rooms from [spaceRoomList]; the user joins one from here. Joins run on the session's scope, so leaving
 * the screen doesn't stop them. In manage mode the user picks rooms and removes them from the space (the rooms
 * themselves stay); the removed ones are left out of the list at once. The space's invites are answered through
 * [acceptDeclineInvitePresenter]. The first commit's [SpacePresentEventHandler] handles the events.
 */
class SpacePresenter(
    private val client: RustMatrixClient,
    private val spaceRoomList: RustSpaceRoomList,
    val sessionCoroutineScope: CoroutineScope,
    private val acceptDeclineInvitePresenter: Presenter<AcceptDeclineInviteState>,
) : Presenter<SpaceState> {
    private var joinActionsState: MutableState<Map<RoomId, AsyncAction<Unit>>>? = null

    @Composable
    override fun present(): SpaceState {
        val children = spaceRoomList.spaceRooms.collectAsState(emptyList())
        val spaceInfo by produceState<RoomInfo?>(null) { value = client.getRoom(spaceRoomList.spaceId)?.info() }
        val topicViewerState = remember { mutableStateOf<TopicViewerState>(TopicViewerState.Hidden) }
        val joinActions = remember { mutableStateOf(emptyMap<RoomId, AsyncAction<Unit>>()) }
        joinActionsState = joinActions
        val scope = rememberCoroutineScope()
        val isManageMode = remember { mutableStateOf(false) }
        val selectedRoomIds = remember { mutableStateOf(emptySet<RoomId>()) }
        val removedRoomIds = remember { mutableStateOf(emptySet<RoomId>()) }
        val removeRoomsAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        // The sub-spaces stay listed: nothing on this screen hides them.
        val hideSpaces = remember { mutableStateOf(false) }
        // The removed rooms, and those left that only an invite lets in again, are not shown.
        val shownChildren by remember { derivedStateOf(SpaceViewKtExternalSyntheticLambda0(children, removedRoomIds, hideSpaces) as () -> ImmutableList<SpaceRoom>) }

        val acceptDeclineInviteState = acceptDeclineInvitePresenter.present()
        val eventSink = SpacePresentEventHandler.forSpace(
            this, joinActions.value, { joinActions.value = it }, acceptDeclineInviteState, scope,
            topicViewerState, isManageMode, selectedRoomIds, removedRoomIds, removeRoomsAction,
        )

        return SpaceState(
            spaceName = spaceInfo?.name,
            spaceTopic = spaceInfo?.topic,
            topicViewerState = topicViewerState.value,
            children = shownChildren,
            joinActions = joinActions.value.toImmutableMap(),
            isManageMode = isManageMode.value,
            selectedRoomIds = selectedRoomIds.value.toImmutableSet(),
            removeRoomsAction = removeRoomsAction.value,
            acceptDeclineInviteState = acceptDeclineInviteState,
            eventSink = eventSink,
        )
    }

    /** Joins [spaceRoom], telling its progress through [setJoinActions]. */
    suspend fun joinSpaceRoom(
        spaceRoom: SpaceRoom,
        joinActions: Map<RoomId, AsyncAction<Unit>>,
        setJoinActions: (Map<RoomId, AsyncAction<Unit>>) -> Unit,
    ) {
        setJoinActions((joinActionsState?.value ?: joinActions) + (spaceRoom.roomId to AsyncAction.Loading))
        val result = client.joinRoom(spaceRoom.roomId)
        setJoinActions((joinActionsState?.value ?: joinActions) + (spaceRoom.roomId to result.fold({ AsyncAction.Success(Unit) }, { AsyncAction.Failure(it) })))
    }

    /** Leaves manage mode with nothing picked; the list no longer needs to hide the removed rooms, which the space's list has left out by then. */
    fun exitManageMode(
        removedRoomIds: MutableState<Set<RoomId>>,
        isManageMode: MutableState<Boolean>,
        selectedRoomIds: MutableState<Set<RoomId>>,
    ) {
        isManageMode.value = false
        selectedRoomIds.value = emptySet()
        removedRoomIds.value = emptySet()
    }

    /**
     * Removes the picked rooms from the space, telling how it went through [removeRoomsAction]. The removed ones are
     * unpicked and hidden; once all are removed, manage mode ends, else the rooms that failed stay picked.
     */
    suspend fun removeSelectedRooms(
        removeRoomsAction: MutableState<AsyncAction<Unit>>,
        selectedRoomIds: MutableState<Set<RoomId>>,
        removedRoomIds: MutableState<Set<RoomId>>,
        isManageMode: MutableState<Boolean>,
    ) {
        removeRoomsAction.value = AsyncAction.Loading
        val results = selectedRoomIds.value.associateWith { client.spaceService.removeChildFromSpace(spaceRoomList.spaceId, it) }
        val removed = results.filterValues { it.isSuccess }.keys
        removedRoomIds.value += removed
        selectedRoomIds.value -= removed
        val failure = results.values.firstNotNullOfOrNull { it.exceptionOrNull() }
        if (failure == null) {
            isManageMode.value = false
            removeRoomsAction.value = AsyncAction.Success(Unit)
        } else {
            removeRoomsAction.value = AsyncAction.Failure(failure)
        }
    }
}
