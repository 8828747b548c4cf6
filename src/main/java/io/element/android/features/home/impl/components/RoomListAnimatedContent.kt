/*
 * Chooses what the home room list shows for the current RoomListContentState and cross-fades
 * between the choices. ContentState hands the state to AnimatedContent as its target, and the
 * content lambda branches on the state it receives: a skeleton while loading, the empty view, or
 * the rooms view. Callbacks and flags pass straight through to the chosen child. Only the Rooms
 * branch receives the lazy list state, filters, selection and secret-folder arguments. Padding
 * reaches each branch differently: the skeleton and rooms views take it as a parameter, while the
 * empty view gets it as a padding modifier.
 */
package io.element.android.features.home.impl.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.features.home.impl.filters.RoomListFiltersState
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.collections.immutable.ImmutableSet

/**
 * This composable displays the RoomListContentState, and transition between different states.
 */
@Composable
internal fun ContentState(
    state: RoomListContentState,
    hasSpaces: Boolean,
    padding: PaddingValues,
    filtersState: RoomListFiltersState,
    spaceFiltersState: SpaceFiltersState,
    onItemEvent: (RoomListEvent) -> Unit,
    onCreateClick: () -> Unit,
    onSearchClick: () -> Unit,
    onSpaceClick: () -> Unit,
    onRoomSelected: (RoomListRoomSummary) -> Unit,
    searchQuery: String,
    onRoomsFilterClick: () -> Unit,
    onFiltersClick: () -> Unit,
    hasFilters: Boolean,
    lazyListState: LazyListState,
    isExpanded: Boolean,
    selectedIds: ImmutableSet<RoomId>,
    securityBannerAction: () -> Unit = {},
    showSecretFolder: Boolean = false,
    onSecretFolderClick: () -> Unit = {},
    onMoveToSecretFolder: (RoomListRoomSummary) -> Unit = {},
) {
    // AnimatedContent starts a fade each time state changes to a value not equal to the previous
    // one. During the fade the old and new content are both composed, which is why the branch
    // below switches on currentState rather than on state: the outgoing view keeps drawing its own
    // state. The modifier is built here and not taken from the caller, so this area always fills
    // the available space.
    AnimatedContent(
        modifier = Modifier
            .fillMaxSize(),
        targetState = state,
        transitionSpec = {
            fadeIn() togetherWith fadeOut()
        },
        label = "contentState",
    ) { currentState ->
        when (currentState) {
            is RoomListContentState.Skeleton -> SkeletonView(padding = padding, modifier = Modifier.fillMaxSize())
            is RoomListContentState.Empty -> EmptyView(
                state = currentState,
                hasFilters = hasFilters,
                onItemEvent = onItemEvent,
                onCreateClick = onCreateClick,
                onRoomsFilterClick = onRoomsFilterClick,
                onFiltersClick = onFiltersClick,
                onSearchClick = onSearchClick,
                onSpaceClick = onSpaceClick,
                searchQuery = searchQuery,
                modifier = Modifier.padding(padding),
            )
            is RoomListContentState.Rooms -> RoomsView(
                rooms = currentState,
                hasSpaces = hasSpaces,
                filtersState = filtersState,
                spaceFiltersState = spaceFiltersState,
                onItemEvent = onItemEvent,
                onRoomSelected = onRoomSelected,
                onFiltersClick = onFiltersClick,
                onCreateClick = onCreateClick,
                onSearchClick = onSearchClick,
                searchQuery = searchQuery,
                hasFilters = hasFilters,
                onRoomsFilterClick = onRoomsFilterClick,
                padding = padding,
                lazyListState = lazyListState,
                modifier = Modifier.fillMaxSize(),
                isExpanded = isExpanded,
                selectedIds = selectedIds,
                securityBannerAction = securityBannerAction,
                showSecretFolder = showSecretFolder,
                onSecretFolderClick = onSecretFolderClick,
                onMoveToSecretFolder = onMoveToSecretFolder,
            )
        }
    }
}
