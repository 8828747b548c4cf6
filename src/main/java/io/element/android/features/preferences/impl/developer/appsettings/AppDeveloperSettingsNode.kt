package io.element.android.features.preferences.impl.developer.appsettings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer

/** The app's developer options, which the app's graph offers before any account signs in. */
class AppDeveloperSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: AppDeveloperSettingsPresenter,
    val extraDeveloperOptionsRenderer: NoopExtraDeveloperOptionsRenderer,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        AppDeveloperSettingsPage(presenter.present(), extraDeveloperOptionsRenderer, onBackClick = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: the presenter and the extra options' renderer. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
        @JvmField val extraDeveloperOptionsRenderer: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): AppDeveloperSettingsNode = AppDeveloperSettingsNode(
            buildContext,
            plugins,
            presenter() as AppDeveloperSettingsPresenter,
            extraDeveloperOptionsRenderer() as NoopExtraDeveloperOptionsRenderer,
        )
    }
}
