/*
 * Holds the chosen filters as Compose state and rebuilds the chip row from them on each
 * recomposition. Toggle and clear events change that list. The chips list the selected filters
 * first, in the order they were turned on, then the filters still offered, in enum order. The
 * factory shares one instance of itself but builds a new presenter on each call.
 */
package io.element.android.features.home.impl.filters

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.home.impl.filters.selection.FilterSelectionState
import io.element.android.libraries.architecture.Presenter
import kotlinx.collections.immutable.toImmutableList

/** Keeps the room list's selected filters; a filter that can't go with a selected one is not offered. */
class RoomListFiltersPresenter : Presenter<RoomListFiltersState> {
    @Composable
    override fun present(): RoomListFiltersState {
        // The list is remembered but not saveable, so the selection survives recomposition but not
        // the composition leaving. It never holds a duplicate, because toggling removes a filter
        // that is already in it.
        var selected by remember { mutableStateOf(listOf<RoomListFilter>()) }

        fun handleEvent(event: RoomListFiltersEvent) {
            // Toggling a selected filter removes it. Toggling any other filter appends it at the
            // end, which fixes its place among the selected chips.
            when (event) {
                is RoomListFiltersEvent.ToggleFilter -> selected = if (event.filter in selected) selected - event.filter else selected + event.filter
                RoomListFiltersEvent.ClearSelectedFilters -> selected = emptyList()
            }
        }

        // The check reads only the selected filters' incompatibleFilters. If a selected A lists B,
        // then B drops out of the offer until A is toggled off. A filter that lists A is still
        // offered unless A lists it too.
        val offered = RoomListFilter.entries.filter { filter -> filter !in selected && selected.none { filter in it.incompatibleFilters } }
        return RoomListFiltersState(
            filterSelectionStates = (selected.map { FilterSelectionState(it, true) } + offered.map { FilterSelectionState(it, false) }).toImmutableList(),
            eventSink = ::handleEvent,
        )
    }

    /** The graph's factory: the filters presenter takes nothing. */
    class MetroFactory private constructor() : Factory<RoomListFiltersPresenter> {
        override fun invoke(): RoomListFiltersPresenter = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            // Each call gives a fresh presenter with an empty selection.
            fun newInstance() = RoomListFiltersPresenter()
        }
    }
}
