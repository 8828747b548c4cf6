package io.element.android.x.di

import io.element.android.features.space.impl.di.SpaceFlowGraph
import kotlin.collections.builders.MapBuilder

// This file shows part of the class AppGraph.Impl.SessionGraphImpl.RoomGraphImpl.SpaceFlowGraphImpl.
// This part holds the space flow graph's implementation of nodeFactories, which returns the node factory map.
// Members used here but declared elsewhere in the class:
//   private fun getMapOfKClass_out_Node_ToAssistedNodeFactory___(): MapBuilder<*, *>
class SessionGraphImpl {
    class RoomGraphImpl {
        internal class SpaceFlowGraphImpl : SpaceFlowGraph {
            /**
             * Satisfies SpaceFlowGraph by returning the class-wide node factory map, so this graph
             * builds the same Node types as the private getter registers; entries are not filtered
             * here.
             */
            override fun nodeFactories(): MapBuilder<*, *> {
                return getMapOfKClass_out_Node_ToAssistedNodeFactory___()
            }
        }
    }
}
