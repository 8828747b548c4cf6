package io.element.android.features.createroom.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/** How other features start a new room: its flow, whose [CreateRoomFlowNode.Callback] hears of the room made. */
class DefaultCreateRoomEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, callback: CreateRoomFlowNode.Callback): Node =
        parentNode.createNode<CreateRoomFlowNode>(buildContext, listOf(callback))

    object MetroFactory : Factory<DefaultCreateRoomEntryPoint> {
        override fun invoke(): DefaultCreateRoomEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultCreateRoomEntryPoint = DefaultCreateRoomEntryPoint()
    }
}
