/*
 * Hosts the room directory screen. It feeds the presenter's state to RoomDirectoryView, passes a
 * tapped result to every Callback plugin the node was built with, and goes back with navigateUp.
 */
package io.element.android.features.roomdirectory.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.roomdirectory.api.RoomDescription

/** The server's room directory: rooms found by name or address; a tapped one goes to [Callback.onResultClick]. */
class RoomDirectoryNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: RoomDirectoryPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * A Plugin, so a parent passes it in the node's plugins list.
     */
    interface Callback : Plugin {
        fun onResultClick(roomDescription: RoomDescription)
    }

    @Composable
    override fun View(modifier: Modifier) {
        // The state is read anew on each composition. A tapped room goes to each Callback plugin
        // in list order; with none, the tap does nothing.
        RoomDirectoryView(
            presenter.present(),
            onResultClick = { room -> plugins.filterIsInstance<Callback>().forEach { it.onResultClick(room) } },
            onBack = ::navigateUp,
            modifier = modifier,
        )
    }

    /** The graph's factory: [presenter] gives the directory's presenter. */
    class MetroFactory(@JvmField val presenter: Provider<*>) {
        /**
         * Casts the provider's value. A wrong type throws ClassCastException when the node is
         * created.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomDirectoryNode =
            RoomDirectoryNode(buildContext, plugins, presenter.invoke() as RoomDirectoryPresenter)
    }
}
