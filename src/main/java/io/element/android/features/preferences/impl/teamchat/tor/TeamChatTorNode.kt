package io.element.android.features.preferences.impl.teamchat.tor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

/** The connection privacy (Tor) screen of the settings: [TeamChatTorView] with its presenter's state. */
class TeamChatTorNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: TeamChatTorPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        TeamChatTorView(state = presenter.present(), onBack = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): TeamChatTorNode = TeamChatTorNode(buildContext, plugins, presenter() as TeamChatTorPresenter)
    }
}
