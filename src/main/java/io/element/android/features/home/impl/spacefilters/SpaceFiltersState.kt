package io.element.android.features.home.impl.spacefilters

/**
 * The room list's filter by space, which the list views take beside the room filters. The session
 * offers no space filter yet, so the presenter gives [Disabled]; [Selected] is the filter on one
 * space, which the home view's Chats tab clears.
 */
sealed interface SpaceFiltersState {
    data object Disabled : SpaceFiltersState

    data class Selected(val eventSink: (SpaceFiltersEvent.Selected) -> Unit) : SpaceFiltersState
}

sealed interface SpaceFiltersEvent {
    sealed interface Selected : SpaceFiltersEvent {
        data object ClearSelection : Selected
    }
}
