package io.element.android.features.logout.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

/** The sign-out screen of the session; once signed out, the root shows the signed-out screens. */
class LogoutNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: LogoutPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        LogoutView(state = presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory of the node; [presenter] gives the session's [LogoutPresenter]. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun get(buildContext: BuildContext, plugins: List<Plugin>): LogoutNode =
            newInstance(buildContext, plugins, presenter() as LogoutPresenter)

        companion object {
            fun create(presenter: Provider<*>) = MetroFactory(presenter)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenter: LogoutPresenter) =
                LogoutNode(buildContext, plugins, presenter)
        }
    }
}
