/*
 * Carries the chips the filters presenter built and the sink back to it. The helpers read the
 * selection from the chips instead of keeping their own copy.
 */
package io.element.android.features.home.impl.filters

import io.element.android.features.home.impl.filters.selection.FilterSelectionState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** The filter row: the selected filters first, then those that can still be added. */
data class RoomListFiltersState(
    val filterSelectionStates: ImmutableList<FilterSelectionState>,
    val eventSink: (RoomListFiltersEvent) -> Unit,
) {
    /**
     * This keeps the chips' order, so the filters come back in the order they were turned on.
     */
    fun selectedFilters(): ImmutableList<RoomListFilter> =
        filterSelectionStates.filter { it.isSelected }.map { it.filter }.toImmutableList()

    /**
     * Returns false for an empty chip list.
     */
    fun hasAnyFilterSelected(): Boolean = filterSelectionStates.any { it.isSelected }
}

sealed interface RoomListFiltersEvent {
    data class ToggleFilter(val filter: RoomListFilter) : RoomListFiltersEvent

    data object ClearSelectedFilters : RoomListFiltersEvent
}
