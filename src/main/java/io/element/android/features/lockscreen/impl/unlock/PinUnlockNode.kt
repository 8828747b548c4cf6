package io.element.android.features.lockscreen.impl.unlock

import dev.zacsweers.metro.Provider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.callback

/** Asks for the PIN inside the app (before its lock settings open); [Callback.onUnlock] once it is right. */
class PinUnlockNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenterFactory: PinUnlockPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onUnlock()
    }

    @Composable
    override fun View(modifier: Modifier) {
        val state = remember { presenterFactory.create(true) }.present()
        LaunchedEffect(state.isUnlocked) {
            if (state.isUnlocked) callback<Callback>().onUnlock()
        }
        PinUnlockView(state, isInAppUnlock = true, onCancel = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory of this node, as the DI graph creates it. */
    class MetroFactory(
        private val presenterFactory: Provider<out PinUnlockPresenter.Factory>,
    ) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = PinUnlockNode(buildContext, plugins, presenterFactory.invoke())
    }
}
