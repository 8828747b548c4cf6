package io.element.android.x.di

import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/** The graph of one joined room: the node factories of the screens that need the room. */
interface RoomGraph : NodeFactoriesBindings {
    /** Creates a room's graph from the joined room and its base room (a session graph is one). */
    interface Factory {
        fun create(joinedRustRoom: JoinedRustRoom, baseRoom: BaseRoom): RoomGraph
    }
}
