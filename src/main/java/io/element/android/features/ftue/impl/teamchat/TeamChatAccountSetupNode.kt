/*
 * Hosts the account setup screen: on each composition it takes the presenter's state, draws it
 * with TeamChatAccountSetupView and, once the state reports done, tells every attached Callback
 * plugin.
 */
package io.element.android.features.ftue.impl.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

/** The first run's account setup screen; tells its callback once the setup is done. */
class TeamChatAccountSetupNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: TeamChatAccountSetupPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onAccountSetupDone()
    }

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // The effect is keyed on isDone, so it restarts only when that value changes. The
        // callbacks therefore fire once, when isDone turns true, and not on every recomposition.
        // The initial false does nothing.
        LaunchedEffect(state.isDone) {
            if (state.isDone) plugins.filterIsInstance<Callback>().forEach { it.onAccountSetupDone() }
        }
        TeamChatAccountSetupView(state, modifier)
    }

    /** Metro's factory of the node: the graph passes the presenter's provider. */
    class MetroFactory(@JvmField val presenter: Provider<*>) {
        /**
         * The cast fails at creation if the provider yields anything but this presenter.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): TeamChatAccountSetupNode =
            TeamChatAccountSetupNode(buildContext, plugins, presenter.invoke() as TeamChatAccountSetupPresenter)
    }
}
