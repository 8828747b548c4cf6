/*
 * Keeps the add-rooms screen's state in Compose. The search text, the picked room ids and the save
 * progress live in remembered state, while the shown rooms come from combining the search source's
 * results with the space's current children. Events from the view update that state. Save adds
 * each picked room to the space one after another and reports the outcome through saveAction,
 * which the view watches to close the screen or show an error.
 */
package io.element.android.features.space.impl.addroom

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
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import io.element.android.libraries.matrix.impl.spaces.RustSpaceService
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Adding the user's rooms to the space of [spaceRoomList]: the rooms [searchDataSourceFactory]'s source finds for
 * the search, without those the space already lists; the picked ones are added through [spaceService].
 */
class AddRoomToSpacePresenter(
    private val spaceRoomList: RustSpaceRoomList,
    private val spaceService: RustSpaceService,
    searchDataSourceFactory: AddRoomToSpaceSearchDataSource.Factory,
) : Presenter<AddRoomToSpaceState> {
    /**
     * Created once per presenter, so every search query reuses the same source.
     */
    private val searchDataSource = searchDataSourceFactory.create()

    @Composable
    override fun present(): AddRoomToSpaceState {
        val scope = rememberCoroutineScope()
        var searchQuery by remember { mutableStateOf("") }
        var selectedRoomIds by remember { mutableStateOf(emptySet<RoomId>()) }
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        // Keyed on the query: each new query builds a new combined flow, and collectAsState
        // switches to collecting it.
        val rooms by remember(searchQuery) {
            // Re-runs whenever the search results or the space's children change, so a room added
            // to the space elsewhere drops out of the list. Example: found A, B and C with B
            // already a child gives A and C.
            combine(searchDataSource.search(searchQuery), spaceRoomList.spaceRooms) { found, children ->
                val childIds = children.map { it.roomId }.toSet()
                found.filter { it.id !in childIds }
            }
        }.collectAsState(emptyList())

        return AddRoomToSpaceState(
            searchQuery = searchQuery,
            rooms = rooms.toImmutableList(),
            selectedRoomIds = selectedRoomIds.toImmutableSet(),
            saveAction = saveAction.value,
        ) { event ->
            when (event) {
                is AddRoomToSpaceEvent.UpdateSearchQuery -> searchQuery = event.query
                is AddRoomToSpaceEvent.ToggleRoom -> selectedRoomIds =
                    if (event.roomId in selectedRoomIds) selectedRoomIds - event.roomId else selectedRoomIds + event.roomId
                AddRoomToSpaceEvent.Save -> scope.launch {
                    suspend {
                        // Rooms are added one at a time. getOrThrow turns the first failed result
                        // into an exception, which stops the loop: rooms added before it stay in
                        // the space and the rest are not tried. Picks are not cleared when the
                        // query changes, so picked rooms hidden by the current search are still
                        // added.
                        selectedRoomIds.forEach { spaceService.addChildToSpace(spaceRoomList.spaceId, it).getOrThrow() }
                    }.runCatchingUpdatingState(saveAction)
                }
                // Sent when the error dialog is dismissed; resetting to Uninitialized makes the
                // view stop showing it.
                AddRoomToSpaceEvent.ClearSaveAction -> saveAction.value = AsyncAction.Uninitialized
            }
        }
    }
}
