package io.element.android.features.linknewdevice.impl.screens.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.callback

/** The start of linking a device: a phone (its code is made, then shown) or a computer. */
class LinkNewDeviceRootNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: LinkNewDeviceRootPresenter,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onClose()

        fun navigateToShowQrCode(qrCode: String)

        fun navigateToDesktopNotice()
    }

    @Composable
    override fun View(modifier: Modifier) {
        val callback = callback<Callback>()
        LinkNewDeviceRootView(
            state = presenter.present(),
            onBackClick = callback::onClose,
            onQrCodeReady = callback::navigateToShowQrCode,
            onDesktopClick = callback::navigateToDesktopNotice,
            modifier = modifier,
        )
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): LinkNewDeviceRootNode =
            LinkNewDeviceRootNode(buildContext, plugins, presenter() as LinkNewDeviceRootPresenter)
    }
}
