package io.element.android.features.joinroom.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.architecture.createNode

/**
 * How a room flow opens the screen to join a room it is not in ([JoinRoomFlowNode]): the room of [JoinRoomFlowNode.Inputs],
 * and the [JoinRoomFlowNode.Callback] told once the room is joined or its invite declined. Written from its name.
 */
class DefaultJoinRoomEntryPoint {
    fun createNode(
        parentNode: Node,
        buildContext: BuildContext,
        inputs: JoinRoomFlowNode.Inputs,
        callback: JoinRoomFlowNode.Callback,
    ): Node = parentNode.createNode<JoinRoomFlowNode>(buildContext, listOf(inputs, callback))
}
