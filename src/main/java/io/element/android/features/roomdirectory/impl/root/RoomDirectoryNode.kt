package io.element.android.features.roomdirectory.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId

/** The server's room directory: rooms found by name or address; a tapped one is joined and opened. */
class RoomDirectoryNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: RoomDirectoryPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onRoomJoined(roomId: RoomId)
    }

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        val joined = (state.joinAction as? AsyncAction.Success)?.data
        LaunchedEffect(joined) {
            joined?.let { roomId -> plugins.filterIsInstance<Callback>().forEach { it.onRoomJoined(roomId) } }
        }
        RoomDirectoryView(state, onBack = ::navigateUp, modifier = modifier)
    }

    /** The graph's factory: [presenter] gives the directory's presenter. */
    class MetroFactory(@JvmField val presenter: Provider<*>) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomDirectoryNode =
            RoomDirectoryNode(buildContext, plugins, presenter.invoke() as RoomDirectoryPresenter)
    }
}
