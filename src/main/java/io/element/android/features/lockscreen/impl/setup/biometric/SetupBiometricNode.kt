/*
 * Shows the biometric question and tells its parent through Callback once the presenter reports
 * the answer stored. The presenter's state drives both the view and the completion effect.
 */
package io.element.android.features.lockscreen.impl.setup.biometric

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.callback

/** The lock setup's biometric step; [Callback.onBiometricSetupDone] once the choice is kept. */
class SetupBiometricNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SetupBiometricPresenter,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onBiometricSetupDone()
    }

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Keyed on the flag, so the effect runs again when the flag turns true and calls the
        // parent then; the run while it is false does nothing.
        LaunchedEffect(state.isBiometricSetupDone) {
            if (state.isBiometricSetupDone) callback<Callback>().onBiometricSetupDone()
        }
        SetupBiometricView(state, modifier)
    }

    class MetroFactory(
        private val presenter: Provider<SetupBiometricPresenter>,
    ) {
        /**
         * invoke resolves the presenter provider for each node, while newInstance takes a
         * presenter that is already built.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = newInstance(buildContext, plugins, presenter.invoke())

        companion object {
            fun create(presenter: Provider<SetupBiometricPresenter>) = MetroFactory(presenter)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenter: SetupBiometricPresenter) =
                SetupBiometricNode(buildContext, plugins, presenter)
        }
    }
}
