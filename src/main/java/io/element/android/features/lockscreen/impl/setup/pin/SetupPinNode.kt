package io.element.android.features.lockscreen.impl.setup.pin

import dev.zacsweers.metro.Provider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback

/** Choosing the app's PIN, or the panic PIN; [Callback.onPinSetup] once it is saved. */
class SetupPinNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenterFactory: SetupPinPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onPinSetup()
    }

    /** Whether the panic PIN is set up; without inputs, the app's PIN. */
    data class Inputs(val isPanicPin: Boolean) : NodeInputs

    private val isPanicPin = plugins.filterIsInstance<Inputs>().firstOrNull()?.isPanicPin ?: false

    @Composable
    override fun View(modifier: Modifier) {
        val state = remember { presenterFactory.create(isPanicPin) }.present()
        LaunchedEffect(state.isPinSetup) {
            if (state.isPinSetup) callback<Callback>().onPinSetup()
        }
        SetupPinView(state, onBack = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory of this node, as the DI graph creates it. */
    class MetroFactory(
        private val presenterFactory: Provider<out SetupPinPresenter.Factory>,
    ) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = SetupPinNode(buildContext, plugins, presenterFactory.invoke())
    }
}
