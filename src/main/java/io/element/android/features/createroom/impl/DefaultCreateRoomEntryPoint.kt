package io.element.android.features.createroom.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/** How the start-chat and space flows open the new-room flow; [callback] is told the room made. Written from its name. */
class DefaultCreateRoomEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, callback: CreateRoomFlowNode.Callback): Node =
        parentNode.createNode<CreateRoomFlowNode>(buildContext, listOf(callback))

    object MetroFactory : Factory<DefaultCreateRoomEntryPoint> {
        override fun invoke(): DefaultCreateRoomEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultCreateRoomEntryPoint = DefaultCreateRoomEntryPoint()
    }
}
