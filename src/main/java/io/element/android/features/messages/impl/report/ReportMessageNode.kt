/*
 * An Appyx node shows the report screen for one message. The message's EventId comes from an
 * Inputs plugin, read once when the node is constructed. The presenter for that message is built
 * at the same time and presented on each composition, and back maps to navigateUp.
 */
package io.element.android.features.messages.impl.report

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.matrix.api.core.EventId

/** The screen that reports one message of the room; a sent report or back closes it. */
class ReportMessageNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ReportMessagePresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    /**
     * Callers pass this as a plugin to name the message being reported.
     */
    data class Inputs(val eventId: EventId) : NodeInputs

    /**
     * Construction throws when no Inputs plugin is passed; when there are several, the first one
     * is used.
     */
    private val inputs: Inputs = plugins.filterIsInstance<Inputs>().firstOrNull()
        ?: error("Make sure to actually pass NodeInputs plugin to your node")

    /**
     * The presenter is bound to this one message for the node's whole life.
     */
    private val presenter = presenterFactory.create(inputs.eventId)

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Back in the view calls the node's navigateUp.
        ReportMessageView(state, ::navigateUp, modifier)
    }

    /** Metro's factory of this node, as the graph creates it. */
    class MetroFactory(@JvmField val presenterFactory: Provider<out ReportMessagePresenter.Factory.Impl>) {
        /**
         * The presenter factory is resolved anew for each node created.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) = ReportMessageNode(buildContext, plugins, presenterFactory.invoke())
    }
}
