/*
 * Hosts the labs screen as an Appyx node that renders the presenter's state and forwards the done
 * action to its Callback plugin, while MetroFactory builds the node from a presenter provider.
 */
package io.element.android.features.preferences.impl.labs

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import dev.zacsweers.metro.Provider

class LabsNode(
    buildContext: BuildContext, plugins: List<Plugin>,
    private val presenter: LabsPresenter
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onDone()
    }

    /**
     * Exactly one Callback plugin is required, and passing none or several fails construction with
     * an error.
     */
    private val callback = plugins<Callback>().singleOrNull()
        ?: error("Make sure to actually pass a Callback plugin to your node")

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        LabsView(
            state = state,
            onDone = { callback.onDone() }
        )
    }

    /** Metro's factory in the form the graph calls: the presenter. */
    class MetroFactory(@JvmField val presenter: Provider<*>) {
        /**
         * A provider that yields anything but a LabsPresenter throws ClassCastException here.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): LabsNode = LabsNode(buildContext, plugins, presenter() as LabsPresenter)
    }
}
