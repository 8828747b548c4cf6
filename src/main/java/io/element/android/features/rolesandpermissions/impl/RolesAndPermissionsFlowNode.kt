package io.element.android.features.rolesandpermissions.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.rolesandpermissions.impl.roles.RoomMemberRolesView
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/**
 * A room's roles and permissions, opened from within the room (its graph gives the [room]): the members' roles,
 * which set their powers in the room (the only roles screen the app holds).
 */
class RolesAndPermissionsFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val room: JoinedRustRoom,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        RoomMemberRolesView(room, ::navigateUp, modifier)
    }

    /** Metro's factory in the form the room graph calls: the joined room's provider. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RolesAndPermissionsFlowNode =
            RolesAndPermissionsFlowNode(buildContext, plugins, room() as JoinedRustRoom)
    }
}
