package io.element.android.features.roomdetails.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.createNode

/**
 * How a joined room's flow opens the room's details ([RoomDetailsFlowNode], whose room the room's graph gives); the
 * flow's callbacks come as [plugins].
 */
class DefaultRoomDetailsEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, plugins: List<Plugin> = emptyList()): Node =
        parentNode.createNode<RoomDetailsFlowNode>(buildContext, plugins)
}
