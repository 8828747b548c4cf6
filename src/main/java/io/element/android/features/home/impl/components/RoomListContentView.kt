/*
 * Adapts the home screen's list call to ContentState, which draws the rooms, the empty state or
 * the skeleton. Most arguments pass through unchanged; the only fixed behaviour added here is an
 * empty space tap and one filters callback for both filter buttons. The secret folder flag and
 * callbacks default to a hidden row and ignored taps. Callers that leave them out therefore get a
 * list without the folder.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.PaddingValues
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
 * The home list's content under its search field: the rooms, the empty state or the skeleton. A
 * search shows the rooms it found in the list; its field clears itself, so [onClearSearch] and
 * [onDismissSearch] are the field's. [securityBannerAction] is the security banner's button.
 */
@Composable
fun RoomListContentView(
    state: RoomListContentState,
    filtersState: RoomListFiltersState,
    spaceFiltersState: SpaceFiltersState,
    lazyListState: LazyListState,
    hasSpaces: Boolean,
    onItemEvent: (RoomListEvent) -> Unit,
    onCreateClick: () -> Unit,
    onSearchClick: () -> Unit,
    onRoomSelected: (RoomListRoomSummary) -> Unit,
    onFiltersClick: () -> Unit,
    padding: PaddingValues,
    modifier: Modifier = Modifier,
    searchQuery: String,
    onClearSearch: () -> Unit,
    hasFilters: Boolean,
    onDismissSearch: () -> Unit,
    isExpanded: Boolean,
    selectedIds: ImmutableSet<RoomId>,
    securityBannerAction: () -> Unit = {},
    showSecretFolder: Boolean = false,
    onSecretFolderClick: () -> Unit = {},
    onMoveToSecretFolder: (RoomListRoomSummary) -> Unit = {},
) {
    // onFiltersClick is passed as both onRoomsFilterClick and onFiltersClick, so either filter
    // control runs the same callback; onSpaceClick is empty, so a space tap from this list does
    // nothing.
    ContentState(
        state = state,
        hasSpaces = hasSpaces,
        padding = padding,
        filtersState = filtersState,
        spaceFiltersState = spaceFiltersState,
        onItemEvent = onItemEvent,
        onCreateClick = onCreateClick,
        onSearchClick = onSearchClick,
        onSpaceClick = {},
        onRoomSelected = onRoomSelected,
        searchQuery = searchQuery,
        onRoomsFilterClick = onFiltersClick,
        onFiltersClick = onFiltersClick,
        hasFilters = hasFilters,
        lazyListState = lazyListState,
        isExpanded = isExpanded,
        selectedIds = selectedIds,
        securityBannerAction = securityBannerAction,
        showSecretFolder = showSecretFolder,
        onSecretFolderClick = onSecretFolderClick,
        onMoveToSecretFolder = onMoveToSecretFolder,
    )
}
