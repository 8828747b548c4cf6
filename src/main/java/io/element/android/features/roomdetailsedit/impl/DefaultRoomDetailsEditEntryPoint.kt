package io.element.android.features.roomdetailsedit.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/** How the room and space settings open the screen that edits a room's name and topic. Written from its name. */
class DefaultRoomDetailsEditEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext): Node =
        parentNode.createNode<RoomDetailsEditNode>(buildContext)

    object MetroFactory : Factory<DefaultRoomDetailsEditEntryPoint> {
        override fun invoke(): DefaultRoomDetailsEditEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultRoomDetailsEditEntryPoint = DefaultRoomDetailsEditEntryPoint()
    }
}
