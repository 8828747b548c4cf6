package io.element.android.features.forward.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/** How a room's flow opens the forward screen for one of the room's messages, which the session's graph creates. */
class DefaultForwardEntryPoint {
    /** The message to forward and its room. */
    data class Params(val eventId: EventId, val room: JoinedRustRoom) : NodeInputs

    fun createNode(parentNode: Node, buildContext: BuildContext, params: Params, callback: ForwardMessagesNode.Callback): Node =
        parentNode.createNode<ForwardMessagesNode>(buildContext, listOf(params, callback))

    object MetroFactory : Factory<DefaultForwardEntryPoint> {
        override fun invoke(): DefaultForwardEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultForwardEntryPoint = DefaultForwardEntryPoint()
    }
}
