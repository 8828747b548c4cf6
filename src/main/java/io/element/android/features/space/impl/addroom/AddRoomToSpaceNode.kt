package io.element.android.features.space.impl.addroom

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

/** Adding rooms to a space ([AddRoomToSpacePresenter]); the screen goes back once they were added. */
class AddRoomToSpaceNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: AddRoomToSpacePresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        AddRoomToSpaceView(
            state = presenter.present(),
            onBackClick = ::navigateUp,
            onRoomsAdded = ::navigateUp,
            modifier = modifier,
        )
    }

    /** Metro's factory in the form the space graph's node factory reads: the presenter's provider. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): AddRoomToSpaceNode =
            AddRoomToSpaceNode(buildContext, plugins, presenter() as AddRoomToSpacePresenter)
    }
}
