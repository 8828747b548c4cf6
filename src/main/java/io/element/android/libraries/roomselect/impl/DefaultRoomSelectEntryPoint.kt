/*
 * Implements the room select entry point by creating a RoomSelectNode under the caller's node.
 */
package io.element.android.libraries.roomselect.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.roomselect.api.RoomSelectEntryPoint

class DefaultRoomSelectEntryPoint : RoomSelectEntryPoint {
    /**
     * The node receives the params wrapped as its inputs, then the callback as a plugin, in that
     * order.
     */
    override fun createNode(parentNode: Node, buildContext: BuildContext, params: RoomSelectEntryPoint.Params, callback: RoomSelectEntryPoint.Callback): Node =
        parentNode.createNode<RoomSelectNode>(buildContext, listOf(RoomSelectNode.Inputs(params), callback))

    /**
     * A stateless singleton factory: create returns itself, and each invoke builds a new entry
     * point.
     */
    object MetroFactory : Factory<DefaultRoomSelectEntryPoint> {
        override fun invoke(): DefaultRoomSelectEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultRoomSelectEntryPoint = DefaultRoomSelectEntryPoint()
    }
}
