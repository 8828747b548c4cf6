/*
 * Wraps RoomsView by passing each of its seventeen parameters through by name, with no state or
 * logic of its own.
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
 * This composable displays the list of rooms, and allow to select them.
 */
@Composable
internal fun RoomsViewContent(
    rooms: RoomListContentState.Rooms,
    hasSpaces: Boolean,
    filtersState: RoomListFiltersState,
    spaceFiltersState: SpaceFiltersState,
    onItemEvent: (RoomListEvent) -> Unit,
    onCreateClick: () -> Unit,
    onSearchClick: () -> Unit,
    onRoomSelected: (RoomListRoomSummary) -> Unit,
    padding: PaddingValues,
    lazyListState: LazyListState,
    searchQuery: String,
    onRoomsFilterClick: () -> Unit,
    hasFilters: Boolean,
    onFiltersClick: () -> Unit,
    isExpanded: Boolean,
    selectedIds: ImmutableSet<RoomId>,
    modifier: Modifier = Modifier,
) {
    // securityBannerAction, showSecretFolder, onSecretFolderClick and onMoveToSecretFolder are not
    // passed here, so RoomsView falls back to its own defaults for them. ContentState, by
    // contrast, forwards all four. Named arguments keep this call correct even if RoomsView
    // reorders its parameters.
    io.element.android.features.home.impl.components.RoomsView(rooms = rooms, hasSpaces = hasSpaces, filtersState = filtersState, spaceFiltersState = spaceFiltersState, onItemEvent = onItemEvent, onCreateClick = onCreateClick, onSearchClick = onSearchClick, onRoomSelected = onRoomSelected, padding = padding, lazyListState = lazyListState, searchQuery = searchQuery, onRoomsFilterClick = onRoomsFilterClick, hasFilters = hasFilters, onFiltersClick = onFiltersClick, isExpanded = isExpanded, selectedIds = selectedIds, modifier = modifier)
}
