package io.element.android.features.linknewdevice.impl.screens.scan

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.callback

/** The scan of the computer's sign-in code; once granted, the check code is shown, and a scan too late is told. */
class ScanQrCodeNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: ScanQrCodePresenter,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onBack()

        fun navigateToCodeConfirmation(checkCode: String)

        fun onExpired()
    }

    @Composable
    override fun View(modifier: Modifier) {
        val callback = callback<Callback>()
        val state = presenter.present()
        val action = state.grantAction
        LaunchedEffect(action, state.isExpired) {
            when {
                action is AsyncAction.Success -> callback.navigateToCodeConfirmation(action.data)
                state.isExpired -> callback.onExpired()
            }
        }
        ScanQrCodeView(state = state, onBackClick = callback::onBack, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): ScanQrCodeNode =
            ScanQrCodeNode(buildContext, plugins, presenter() as ScanQrCodePresenter)
    }
}
