package io.element.android.features.home.impl.spaces

import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import kotlinx.collections.immutable.ImmutableList

/** The spaces tab: the user's spaces, the one open marked, and whether the user may look for others. */
data class HomeSpacesState(
    val spaceRooms: ImmutableList<HomeSpaceItem>,
    val canExploreSpaces: Boolean,
)

/** One row of the spaces tab. */
data class HomeSpaceItem(
    val spaceRoom: SpaceRoom,
    val isSelected: Boolean,
)
