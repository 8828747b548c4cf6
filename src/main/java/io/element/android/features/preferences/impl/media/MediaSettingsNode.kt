package io.element.android.features.preferences.impl.media

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

/** The media settings screen: [MediaSettingsView] with the presenter's state; back leaves it. */
class MediaSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: MediaSettingsPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        MediaSettingsView(state = presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): MediaSettingsNode = MediaSettingsNode(buildContext, plugins, presenter() as MediaSettingsPresenter)
    }
}
