package io.element.android.features.messages.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.EventId

/** How a joined room's flow opens the room's messages and the screens they lead to ([MessagesFlowNode]), which the room's graph creates. */
class DefaultMessagesEntryPoint {
    /** The room's flow hears the screen's navigation (back, forward a message, the live location) through it. */
    interface Callback : Plugin, MessagesNavigator

    /** The messages open at [focusedEventId] when given (the message of a notification or a link). */
    fun createNode(parentNode: Node, buildContext: BuildContext, callback: Callback, focusedEventId: EventId? = null): Node =
        parentNode.createNode<MessagesFlowNode>(buildContext, listOfNotNull(callback, focusedEventId?.let(MessagesFlowNode::Inputs)))

    /** The room's pinned messages alone, which back leaves (the room details' row). */
    fun createPinnedMessagesListNode(parentNode: Node, buildContext: BuildContext): Node =
        parentNode.createNode<MessagesFlowNode>(buildContext, listOf(MessagesFlowNode.PinnedMessagesListFirst))

    object MetroFactory : Factory<DefaultMessagesEntryPoint> {
        override fun invoke(): DefaultMessagesEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultMessagesEntryPoint = DefaultMessagesEntryPoint()
    }
}
