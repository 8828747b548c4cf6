package io.element.android.features.ftue.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.architecture.createNode

/** How the signed-in flow runs the first run: its flow, whose [FtueFlowNode.Callback] hears when no step is left. */
class DefaultFtueEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, callback: FtueFlowNode.Callback): Node =
        parentNode.createNode<FtueFlowNode>(buildContext, listOf(callback))
}
