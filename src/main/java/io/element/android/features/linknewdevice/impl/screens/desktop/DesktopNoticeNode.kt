package io.element.android.features.linknewdevice.impl.screens.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.callback

/** How to link a computer; once ready (and the camera may be used) the scan of its code opens. */
class DesktopNoticeNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: DesktopNoticePresenter,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onBack()

        fun navigateToScanQrCode()
    }

    @Composable
    override fun View(modifier: Modifier) {
        val callback = callback<Callback>()
        val state = presenter.present()
        LaunchedEffect(state.canContinue) {
            if (state.canContinue) callback.navigateToScanQrCode()
        }
        DesktopNoticeView(state = state, onBackClick = callback::onBack, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): DesktopNoticeNode =
            DesktopNoticeNode(buildContext, plugins, presenter() as DesktopNoticePresenter)
    }
}
