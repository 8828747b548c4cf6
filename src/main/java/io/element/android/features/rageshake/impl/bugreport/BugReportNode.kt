/*
 * Shows the problem report screen from its presenter's state and tells the parent flow when the
 * user is finished. The Callback arrives among the plugins, which BugReportFlowNode supplies, and
 * is read once when the node is made.
 */
package io.element.android.features.rageshake.impl.bugreport

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.rageshake.impl.teamchat.TeamChatReportProblemViewKt
import io.element.android.libraries.architecture.callback

/** The bug report screen: the user's problem report to the team's server. */
class BugReportNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: BugReportPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onDone()
    }

    /**
     * Read from the plugins given at construction.
     */
    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
        // present() runs on each composition. Both of the view's finish handlers are bound to
        // onDone, so either way out closes the flow in the same way.
        TeamChatReportProblemViewKt.TeamChatReportProblemView(presenter.present(), callback::onDone, callback::onDone, modifier, currentComposer, 0)
    }

    class MetroFactory(@JvmField val presenter: Provider<BugReportPresenter>) {
        /**
         * The presenter is taken from the provider each time a node is built.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): BugReportNode = newInstance(buildContext, plugins, presenter.invoke())

        companion object {
            fun create(presenter: Provider<BugReportPresenter>) = MetroFactory(presenter)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenter: BugReportPresenter) = BugReportNode(buildContext, plugins, presenter)
        }
    }
}
