package io.element.android.features.rolesandpermissions.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.rolesandpermissions.impl.permissions.ChangeRoomPermissionsNode
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesNode
import io.element.android.features.rolesandpermissions.impl.root.RolesAndPermissionsNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.parcelize.Parcelize

/**
 * A room's roles and permissions, opened from within the room: its admins and moderators ([RolesAndPermissionsNode]),
 * each list opening the screen that picks who holds the role ([ChangeRolesNode]), and the room's permissions
 * ([ChangeRoomPermissionsNode]). The room graph gives the [room]; its screens take it from that graph.
 */
class RolesAndPermissionsFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    @Suppress("unused") private val room: JoinedRustRoom,
) : BaseFlowNode<RolesAndPermissionsFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        /** Who holds [role]. */
        @Parcelize
        data class ChangeRoles(val role: RoomMember.Role) : NavTarget

        @Parcelize
        data object ChangePermissions : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> createNode<RolesAndPermissionsNode>(buildContext, listOf(object : RolesAndPermissionsNode.Callback {
            override fun openRoleList(role: RoomMember.Role) = backstack.push(NavTarget.ChangeRoles(role))

            override fun openPermissions() = backstack.push(NavTarget.ChangePermissions)
        }))
        is NavTarget.ChangeRoles -> createNode<ChangeRolesNode>(buildContext, listOf(ChangeRolesNode.Inputs(navTarget.role)))
        NavTarget.ChangePermissions -> createNode<ChangeRoomPermissionsNode>(buildContext)
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }

    /** Metro's factory in the form the room graph calls: the joined room's provider. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RolesAndPermissionsFlowNode =
            RolesAndPermissionsFlowNode(buildContext, plugins, room() as JoinedRustRoom)
    }
}
