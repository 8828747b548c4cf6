/*
 * Keeps the leave-space screen's state: the space's name read from the space room, the space's
 * rooms the user has joined, the ticked room ids and the progress of leaving. The list comes from
 * the space room list's flow, filtered to joined rooms. ToggleRoom flips a room in the ticked set,
 * and Leave leaves each ticked room and then the space, reporting into leaveAction. The nested
 * Factory and MetroFactory let a caller pass in the space and its list while the client comes from
 * the graph.
 */
package io.element.android.features.space.impl.leave

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Leaving the space [space]: the user picks which of its rooms (of [spaceRoomList], those they are in) to leave
 * with it; each picked room is left through [client], then the space.
 */
class LeaveSpacePresenter(
    private val space: JoinedRustRoom,
    private val spaceRoomList: RustSpaceRoomList,
    private val client: RustMatrixClient,
) : Presenter<LeaveSpaceState> {
    fun interface Factory {
        fun create(space: JoinedRustRoom, spaceRoomList: RustSpaceRoomList): LeaveSpacePresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(space: JoinedRustRoom, spaceRoomList: RustSpaceRoomList): LeaveSpacePresenter =
                delegateFactory.create(space, spaceRoomList)
        }
    }

    /** Metro's factory of the presenter: the session's client. */
    class MetroFactory(private val client: dev.zacsweers.metro.Provider<*>) {
        fun create(space: JoinedRustRoom, spaceRoomList: RustSpaceRoomList): LeaveSpacePresenter =
            LeaveSpacePresenter(space, spaceRoomList, client() as RustMatrixClient)
    }

    @Composable
    override fun present(): LeaveSpaceState {
        val scope = rememberCoroutineScope()
        // Remembered once, so recomposition does not build a new flow. Only rooms whose state is
        // JOINED are offered.
        val rooms by remember {
            spaceRoomList.spaceRooms.map { rooms -> rooms.filter { it.state == CurrentUserMembership.JOINED } }
        }.collectAsState(emptyList())
        var selectedRoomIds by remember { mutableStateOf(emptySet<RoomId>()) }
        val leaveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        // spaceName is read from the room's info on each recomposition rather than collected, so
        // it shows the name at that moment.
        return LeaveSpaceState(
            spaceName = space.baseRoom.info().name,
            rooms = rooms.toImmutableList(),
            selectedRoomIds = selectedRoomIds.toImmutableSet(),
            leaveAction = leaveAction.value,
        ) { event ->
            when (event) {
                is LeaveSpaceEvent.ToggleRoom -> selectedRoomIds =
                    if (event.roomId in selectedRoomIds) selectedRoomIds - event.roomId else selectedRoomIds + event.roomId
                LeaveSpaceEvent.Leave -> scope.launch {
                    suspend {
                        // Ticked rooms are left one by one before the space, and a room the client
                        // returns null for is skipped. The first failure throws and stops the loop
                        // before the space is left, while rooms already left stay left.
                        selectedRoomIds.forEach { roomId -> client.getRoom(roomId)?.leave()?.getOrThrow() }
                        space.baseRoom.leave().getOrThrow()
                    }.runCatchingUpdatingState(leaveAction)
                }
                // Sent when the error dialog is dismissed; resetting to Uninitialized hides the
                // dialog, and the ticks are kept for another try.
                LeaveSpaceEvent.ClearError -> leaveAction.value = AsyncAction.Uninitialized
            }
        }
    }
}
