/*
 * Builds child dependency graphs from a parent graph. A factory made from the app graph creates
 * session graphs for a Rust Matrix client, and a factory made from a session graph creates room
 * graphs for a joined room.
 */
package io.element.android.x.di

import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

internal class FactoryImpl : SessionGraph.Factory, RoomGraph.Factory {
    // The session graph when creating room graphs, the app graph when creating session graphs
    private val parentGraph: NodeFactoriesBindings

    constructor(sessionGraphImpl: SessionGraphImpl) {
        parentGraph = sessionGraphImpl
    }

    constructor(impl: AppGraph.Impl) {
        parentGraph = impl
    }

    override fun create(joinedRustRoom: JoinedRustRoom, baseRoom: BaseRoom): RoomGraph {
        // Only valid on a factory built from a session graph; on one built from the app graph this
        // cast throws ClassCastException.
        return RoomGraphImpl(parentGraph as SessionGraphImpl, joinedRustRoom, baseRoom)
    }

    override fun create(matrixClient: RustMatrixClient): SessionGraph {
        // Likewise, this needs a factory built from the app graph.
        return SessionGraphImpl(parentGraph as AppGraph.Impl, matrixClient)
    }
}
