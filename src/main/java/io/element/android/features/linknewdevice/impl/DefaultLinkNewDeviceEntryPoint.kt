package io.element.android.features.linknewdevice.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.architecture.createNode

/** How other features open the linking of a new device; [callback] is told once it is done or left. */
class DefaultLinkNewDeviceEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, callback: LinkNewDeviceFlowNode.Callback): Node =
        parentNode.createNode<LinkNewDeviceFlowNode>(buildContext, listOf(callback))
}
