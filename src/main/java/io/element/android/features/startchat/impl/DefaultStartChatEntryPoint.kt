package io.element.android.features.startchat.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.architecture.createNode

/** How the signed-in flow starts a chat: its flow, whose [StartChatFlowNode.Callback] hears of the room to open. */
class DefaultStartChatEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, callback: StartChatFlowNode.Callback): Node =
        parentNode.createNode<StartChatFlowNode>(buildContext, listOf(callback))
}
