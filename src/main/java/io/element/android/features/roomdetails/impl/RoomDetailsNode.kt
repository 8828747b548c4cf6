package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins

/**
 * The room details screen: the [presenter]'s state drawn by [RoomDetailsView]; its roles row goes to the
 * [Callback]'s roles and permissions.
 */
class RoomDetailsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: RoomDetailsPresenter,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun openRolesAndPermissions()
    }

    private val callbacks = plugins<Callback>()

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        RoomDetailsView(
            state = state,
            onBackClick = ::navigateUp,
            onRolesAndPermissionsClick = { callbacks.forEach { it.openRolesAndPermissions() } },
            modifier = modifier,
        )
    }
}
