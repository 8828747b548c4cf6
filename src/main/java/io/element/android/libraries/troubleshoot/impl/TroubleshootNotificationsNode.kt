package io.element.android.libraries.troubleshoot.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

/** The notification troubleshooting screen, opened from the notification settings. */
class TroubleshootNotificationsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: TroubleshootNotificationsPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    private val presenter = presenterFactory.create()

    @Composable
    override fun View(modifier: Modifier) {
        TroubleshootNotificationsView(state = presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: the screen tracker (which tracks nothing here) and the presenter's factory. */
    class MetroFactory(
        @JvmField val screenTracker: Provider<*>,
        @JvmField val presenterFactory: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): TroubleshootNotificationsNode =
            TroubleshootNotificationsNode(buildContext, plugins, presenterFactory() as TroubleshootNotificationsPresenter.Factory)
    }
}
