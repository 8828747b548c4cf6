/*
 * Opens a room's join-request list: createNode has the parent node build a KnockRequestsListNode
 * in the given build context.
 */
package io.element.android.features.knockrequests.impl.list

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/** How the room details and the messages screen open the room's requests to join. */
class DefaultKnockRequestsListEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext): Node =
        parentNode.createNode<KnockRequestsListNode>(buildContext)

    /**
     * A stateless object: invoke and newInstance each give a new entry point, and create gives the
     * factory itself.
     */
    object MetroFactory : Factory<DefaultKnockRequestsListEntryPoint> {
        override fun invoke(): DefaultKnockRequestsListEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultKnockRequestsListEntryPoint = DefaultKnockRequestsListEntryPoint()
    }
}
