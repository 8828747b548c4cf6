package io.element.android.features.login.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.architecture.createNode

/** Where the app opens the sign-in flow ([LoginFlowNode]) while no account is signed in. */
class DefaultLoginEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, callback: LoginFlowNode.Callback): Node =
        parentNode.createNode<LoginFlowNode>(buildContext, listOf(callback))
}
