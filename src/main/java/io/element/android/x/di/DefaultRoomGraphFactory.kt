package io.element.android.x.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/**
 * Creates the graph of a joined room (the joined room flow holds it) through the session graph,
 * which is the room graphs' factory.
 */
class DefaultRoomGraphFactory(
    private val roomGraphFactory: RoomGraph.Factory,
) {
    fun create(joinedRoom: JoinedRustRoom): RoomGraph = roomGraphFactory.create(joinedRoom, joinedRoom.baseRoom)

    /** Metro's factory of this binding: the session graph passes itself. */
    class MetroFactory(
        private val roomGraphFactory: Provider<out RoomGraph.Factory>,
    ) : Factory<DefaultRoomGraphFactory> {
        override fun invoke(): DefaultRoomGraphFactory = DefaultRoomGraphFactory(roomGraphFactory.invoke())
    }
}
