/*
 * Wraps RoomListContentView one-to-one. All eighteen parameters go through by name and unchanged,
 * and nothing is remembered or computed here.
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
 * This composable displays the room list contents, including empty states and skeleton loading state.
 */
@Composable
fun RoomListContentViewContent(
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
) {
    // Because modifier has a default yet sits before required parameters, a caller that leaves it
    // out must name every argument after it. Naming every argument in this call also keeps it
    // independent of the callee's parameter order.
    io.element.android.features.home.impl.components.RoomListContentView(state = state, filtersState = filtersState, spaceFiltersState = spaceFiltersState, lazyListState = lazyListState, hasSpaces = hasSpaces, onItemEvent = onItemEvent, onCreateClick = onCreateClick, onSearchClick = onSearchClick, onRoomSelected = onRoomSelected, onFiltersClick = onFiltersClick, padding = padding, modifier = modifier, searchQuery = searchQuery, onClearSearch = onClearSearch, hasFilters = hasFilters, onDismissSearch = onDismissSearch, isExpanded = isExpanded, selectedIds = selectedIds)
}
