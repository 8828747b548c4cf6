package io.element.android.features.securityandprivacy.impl.manageauthorizedspaces

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import io.element.android.features.space.impl.root.SpaceViewLambda5
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.matrix.impl.spaces.RustSpaceService
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.flow.update

/** The spaces whose members may join a room: picked among the user's spaces into [selectionStateHolder]'s selection. */
data class ManageAuthorizedSpacesState(
    val spaces: ImmutableList<SpaceRoom>,
    val selectedSpaceIds: ImmutableList<RoomId>,
    /** Whether the pick is still open, done or cancelled. */
    val completion: SpaceSelectionState.Completion,
    val eventSink: (ManageAuthorizedSpacesEvent) -> Unit,
)

sealed interface ManageAuthorizedSpacesEvent {
    data class ToggleSpace(val spaceId: RoomId) : ManageAuthorizedSpacesEvent

    /** The selection is to be applied. */
    data object Done : ManageAuthorizedSpacesEvent

    data object Cancel : ManageAuthorizedSpacesEvent
}

/**
 * Picking the spaces whose members may join the room: the user's joined spaces ([spaceService]); the pick is kept in
 * [selectionStateHolder], which the room's security screen seeded and reads once the pick is done or cancelled.
 */
class ManageAuthorizedSpacesPresenter(
    private val selectionStateHolder: SpaceSelectionStateHolder,
    private val spaceService: RustSpaceService,
) : Presenter<ManageAuthorizedSpacesState> {
    @Composable
    override fun present(): ManageAuthorizedSpacesState {
        val spaces by spaceService.joinedSpaces.collectAsState(emptyList())
        val selection by selectionStateHolder.state.collectAsState()
        val selectedSpaceIds = remember { derivedStateOf { selection.selectedSpaceIds.toImmutableSet() } }
        // The user's spaces are handed to the selection with the pick (the first commit's SpaceViewLambda5 case 16).
        LaunchedEffect(spaces) {
            selectionStateHolder._state.update(SpaceViewLambda5(16, spaces.toImmutableList(), selectedSpaceIds) as (SpaceSelectionState) -> SpaceSelectionState)
        }
        return ManageAuthorizedSpacesState(
            spaces = selection.spaces,
            selectedSpaceIds = selection.selectedSpaceIds,
            completion = selection.completion,
        ) { event ->
            selectionStateHolder._state.update { state ->
                when (event) {
                    is ManageAuthorizedSpacesEvent.ToggleSpace -> state.copy(
                        selectedSpaceIds = (if (event.spaceId in state.selectedSpaceIds) state.selectedSpaceIds - event.spaceId else state.selectedSpaceIds + event.spaceId)
                            .toImmutableList(),
                    )
                    ManageAuthorizedSpacesEvent.Done -> state.copy(completion = SpaceSelectionState.Completion.Completed)
                    ManageAuthorizedSpacesEvent.Cancel -> state.copy(completion = SpaceSelectionState.Completion.Cancelled)
                }
            }
        }
    }

    /** Metro's factory of the presenter: the selection holder and the session's space service. */
    class MetroFactory(
        @JvmField val selectionStateHolder: Provider<*>,
        @JvmField val spaceService: Provider<*>,
    ) : dev.zacsweers.metro.internal.Factory<ManageAuthorizedSpacesPresenter> {
        override fun invoke() =
            ManageAuthorizedSpacesPresenter(selectionStateHolder() as SpaceSelectionStateHolder, spaceService() as RustSpaceService)
    }
}
