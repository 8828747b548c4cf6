package io.element.android.features.messages.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/** How a joined room's flow opens the room's messages and the screens they lead to ([MessagesFlowNode]), which the room's graph creates. */
class DefaultMessagesEntryPoint {
    /** The room's flow hears the screen's navigation (back, forward a message, the live location) through it. */
    interface Callback : Plugin, MessagesNavigator

    fun createNode(parentNode: Node, buildContext: BuildContext, callback: Callback): Node =
        parentNode.createNode<MessagesFlowNode>(buildContext, listOf(callback))

    object MetroFactory : Factory<DefaultMessagesEntryPoint> {
        override fun invoke(): DefaultMessagesEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultMessagesEntryPoint = DefaultMessagesEntryPoint()
    }
}
