/*
 * Shows a report screen for one room. The node takes the room id from its plugin list and builds a
 * presenter for it once. On each composition it renders that presenter's state, with back
 * navigation wired to navigateUp.
 */
package io.element.android.features.reportroom.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.annotations.ContributesNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.di.SessionScope

@ContributesNode(SessionScope::class)
class ReportRoomNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ReportRoomPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val roomId: String) : NodeInputs

    /**
     * Construction fails if no Inputs plugin is passed; if several are passed, only the first is
     * used.
     */
    private val inputs: Inputs = plugins.filterIsInstance<Inputs>().firstOrNull()
        ?: error("Make sure to actually pass NodeInputs plugin to your node")

    /**
     * Created once per node, so the presenter lives as long as the node, not as long as one
     * composition.
     */
    private val presenter = presenterFactory.create(inputs.roomId)

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        ReportRoomView(
            state,
            ::navigateUp,
            modifier
        )
    }

    /** Metro's factory of this node, as the session graph creates it. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<out ReportRoomPresenter.Factory>,
    ) {
        /**
         * Each call resolves a presenter factory from the provider.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) = ReportRoomNode(buildContext, plugins, presenterFactory.invoke())
    }
}
