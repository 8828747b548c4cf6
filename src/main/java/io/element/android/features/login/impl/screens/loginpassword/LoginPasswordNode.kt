/*
 * Hosts the password sign-in screen. The node creates its presenter once, from an injected factory
 * that takes no arguments, and renders LoginPasswordView with each state the presenter produces.
 * It has no Callback, so the only exit it wires is back, through navigateUp.
 */
package io.element.android.features.login.impl.screens.loginpassword

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

class LoginPasswordNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: LoginPasswordPresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * Created once per node with no arguments, and it lives as long as the node.
     */
    private val presenter = presenterFactory.create()

    @Composable
    override fun View(modifier: Modifier) {
        // present() runs on each composition, and the view gets the fresh state.
        LoginPasswordView(state = presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }

    class MetroFactory(@JvmField val presenterFactory: Provider<out LoginPasswordPresenter.Factory>) {
        /**
         * The presenter factory is taken from the provider for each node built.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): LoginPasswordNode = newInstance(buildContext, plugins, presenterFactory.invoke())

        companion object {
            fun create(presenterFactory: Provider<out LoginPasswordPresenter.Factory>) = MetroFactory(presenterFactory)

            // The plain constructor call, wrapped by invoke and create.
            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenterFactory: LoginPasswordPresenter.Factory) =
                LoginPasswordNode(buildContext, plugins, presenterFactory)
        }
    }
}
