package io.element.android.features.home.impl.filters.selection

import io.element.android.features.home.impl.filters.RoomListFilter

/** One chip of the filter row: the filter and whether it is on. */
data class FilterSelectionState(
    val filter: RoomListFilter,
    val isSelected: Boolean,
)
