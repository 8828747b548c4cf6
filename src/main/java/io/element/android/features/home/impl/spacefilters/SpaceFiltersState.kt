package io.element.android.features.home.impl.spacefilters

/**
 * The room list's filter by space, which the list views take beside the room filters. The session
 * offers no space filter yet, so the only state is [Disabled].
 */
sealed interface SpaceFiltersState {
    data object Disabled : SpaceFiltersState
}
