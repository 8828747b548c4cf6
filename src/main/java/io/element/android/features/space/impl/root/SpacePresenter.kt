package io.element.android.features.space.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A space's rooms from [spaceRoomList]; the user joins one from here. Joins run on the session's scope, so leaving
 * the screen doesn't stop them.
 */
class SpacePresenter(
    private val client: RustMatrixClient,
    private val spaceRoomList: RustSpaceRoomList,
    val sessionCoroutineScope: CoroutineScope,
) : Presenter<SpaceState> {
    @Composable
    override fun present(): SpaceState {
        val children by spaceRoomList.spaceRooms.collectAsState(emptyList())
        val spaceName by produceState<String?>(null) { value = client.getRoom(spaceRoomList.spaceId)?.info()?.name }
        val joinActions = remember { mutableStateOf(emptyMap<RoomId, AsyncAction<Unit>>()) }

        fun handleEvent(event: SpaceEvent) {
            when (event) {
                is SpaceEvent.Join -> sessionCoroutineScope.launch {
                    joinSpaceRoom(event.spaceRoom, joinActions.value) { joinActions.value = it }
                }
                // Only failed joins are reset; the others are kept as they are.
                SpaceEvent.ClearFailures -> joinActions.value = joinActions.value.mapValues { (_, action) ->
                    if (action is AsyncAction.Failure) AsyncAction.Uninitialized else action
                }
            }
        }

        return SpaceState(
            spaceName = spaceName,
            children = children.toImmutableList(),
            joinActions = joinActions.value.toImmutableMap(),
            eventSink = ::handleEvent,
        )
    }

    /** Joins [spaceRoom], telling its progress through [setJoinActions]. */
    suspend fun joinSpaceRoom(
        spaceRoom: SpaceRoom,
        joinActions: Map<RoomId, AsyncAction<Unit>>,
        setJoinActions: (Map<RoomId, AsyncAction<Unit>>) -> Unit,
    ) {
        setJoinActions(joinActions + (spaceRoom.roomId to AsyncAction.Loading))
        val result = client.joinRoom(spaceRoom.roomId)
        setJoinActions(joinActions + (spaceRoom.roomId to result.fold({ AsyncAction.Success(Unit) }, { AsyncAction.Failure(it) })))
    }
}
