package io.element.android.features.space.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.libraries.matrix.api.core.RoomId

/** A space's root screen: [presenter]'s state drawn by [SpaceView]; a joined room opens through the [Callback]. */
class SpaceNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SpacePresenter,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun navigateToRoom(roomId: RoomId)
    }

    private val callbacks = plugins<Callback>()

    @Composable
    override fun View(modifier: Modifier) {
        SpaceView(
            state = presenter.present(),
            onBackClick = ::navigateUp,
            onRoomClick = { roomId -> callbacks.forEach { it.navigateToRoom(roomId) } },
            modifier = modifier,
        )
    }
}
