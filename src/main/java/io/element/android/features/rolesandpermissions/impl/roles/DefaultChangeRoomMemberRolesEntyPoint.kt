package io.element.android.features.rolesandpermissions.impl.roles

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/** How other features open the screen that changes the roles of a room's members. */
class DefaultChangeRoomMemberRolesEntyPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext): Node =
        parentNode.createNode<ChangeRoomMemberRolesRootNode>(buildContext)

    object MetroFactory : Factory<DefaultChangeRoomMemberRolesEntyPoint> {
        override fun invoke(): DefaultChangeRoomMemberRolesEntyPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultChangeRoomMemberRolesEntyPoint = DefaultChangeRoomMemberRolesEntyPoint()
    }
}
