package io.element.android.features.space.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.architecture.createNode

/**
 * How a joined room's flow opens the room as a space ([SpaceFlowNode], whose space the room's graph gives), with the
 * [SpaceFlowNode.Callback] that opens a room of it and hears it was left. Written from its name.
 */
class DefaultSpaceEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, callback: SpaceFlowNode.Callback): Node =
        parentNode.createNode<SpaceFlowNode>(buildContext, listOf(callback))
}
