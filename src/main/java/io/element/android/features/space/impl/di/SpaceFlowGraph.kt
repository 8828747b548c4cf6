package io.element.android.features.space.impl.di

import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList

/** The graph of one space's screens: it creates their nodes, over the space's [RustSpaceRoomList]. */
interface SpaceFlowGraph : NodeFactoriesBindings {
    /** Creates the graph of the space whose rooms [spaceRoomList] lists. */
    interface Factory {
        fun create(spaceRoomList: RustSpaceRoomList): SpaceFlowGraph
    }
}
