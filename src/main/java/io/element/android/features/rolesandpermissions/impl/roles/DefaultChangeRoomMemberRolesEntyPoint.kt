package io.element.android.features.rolesandpermissions.impl.roles

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/** How other features open the screen that changes the roles of the members of [room], from outside the room. */
class DefaultChangeRoomMemberRolesEntyPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, room: JoinedRustRoom): Node =
        parentNode.createNode<ChangeRoomMemberRolesRootNode>(buildContext, listOf(ChangeRoomMemberRolesRootNode.Inputs(room)))

    object MetroFactory : Factory<DefaultChangeRoomMemberRolesEntyPoint> {
        override fun invoke(): DefaultChangeRoomMemberRolesEntyPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultChangeRoomMemberRolesEntyPoint = DefaultChangeRoomMemberRolesEntyPoint()
    }
}
