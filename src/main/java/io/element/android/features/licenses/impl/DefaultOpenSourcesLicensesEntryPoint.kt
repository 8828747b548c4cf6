package io.element.android.features.licenses.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.architecture.createNode

/** Where other features open the open source licences. */
class DefaultOpenSourcesLicensesEntryPoint {
    fun getNode(node: Node, buildContext: BuildContext): Node = node.createNode<DependenciesFlowNode>(buildContext)
}
