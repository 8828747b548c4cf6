package io.element.android.features.rolesandpermissions.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/**
 * How the room and space settings open a room's roles and permissions ([RolesAndPermissionsFlowNode], whose room
 * the graph of the room or space gives). Written from its name.
 */
class DefaultRolesAndPermissionsEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext): Node =
        parentNode.createNode<RolesAndPermissionsFlowNode>(buildContext)

    object MetroFactory : Factory<DefaultRolesAndPermissionsEntryPoint> {
        override fun invoke(): DefaultRolesAndPermissionsEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultRolesAndPermissionsEntryPoint = DefaultRolesAndPermissionsEntryPoint()
    }
}
