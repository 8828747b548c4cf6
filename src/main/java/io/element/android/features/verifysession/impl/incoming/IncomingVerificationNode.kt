/*
 * Shows a verification that another device asked of this one. The presenter is built once, for the
 * request in Inputs, and is given a finish action. When the presenter signals that the
 * verification is over or was left, that action tells every Callback plugin through onDone. The
 * view simply draws the presenter's current state.
 */
package io.element.android.features.verifysession.impl.incoming

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.verification.VerificationRequest

/** The screen of a verification that another device asked of this one; [Callback.onDone] once it is over or left. */
class IncomingVerificationNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: IncomingVerificationPresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * Read once, when the presenter is created at construction.
     */
    data class Inputs(val request: VerificationRequest.Incoming) : NodeInputs

    interface Callback : Plugin {
        fun onDone()
    }

    /**
     * The lambda is the presenter's finish action; each time it runs, every Callback plugin is
     * told.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().request) {
        plugins.filterIsInstance<Callback>().forEach { it.onDone() }
    }

    @Composable
    override fun View(modifier: Modifier) {
        IncomingVerificationView(presenter.present(), modifier)
    }

    class MetroFactory(@JvmField val presenterFactory: Provider<*>) {
        /**
         * The provider's value is cast to the presenter's factory; any other type throws
         * ClassCastException.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): IncomingVerificationNode =
            IncomingVerificationNode(buildContext, plugins, presenterFactory.invoke() as IncomingVerificationPresenter.Factory)
    }
}
