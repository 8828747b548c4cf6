/*
 * Hosts an outgoing verification in the navigation tree. The presenter is built once from the
 * node's Inputs, and its state drives OutgoingVerificationView, whose done and back actions go to
 * every Callback plugin the node was given.
 */
package io.element.android.features.verifysession.impl.outgoing

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.verification.VerificationRequest

/** The screen of a verification this device asks for; [Callback.onDone] once verified, [Callback.onBack] when left. */
class OutgoingVerificationNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: OutgoingVerificationPresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    data class Inputs(val showDeviceVerifiedScreen: Boolean, val verificationRequest: VerificationRequest.Outgoing) : NodeInputs

    interface Callback : Plugin {
        fun onDone()
        fun onBack()
    }

    /**
     * Built once per node, so the presenter, and the machine it owns, last as long as the node.
     */
    private val presenter = inputs<Inputs>().let { presenterFactory.create(it.showDeviceVerifiedScreen, it.verificationRequest) }
    /**
     * Filtered on each access; with no Callback plugin, done and back do nothing.
     */
    private val callbacks get() = plugins.filterIsInstance<Callback>()

    @Composable
    override fun View(modifier: Modifier) {
        OutgoingVerificationView(
            state = presenter.present(),
            onDone = { callbacks.forEach { it.onDone() } },
            onBack = { callbacks.forEach { it.onBack() } },
            modifier = modifier,
        )
    }

    /**
     * The provider's value is cast to OutgoingVerificationPresenter.Factory each time a node is
     * created.
     */
    class MetroFactory(@JvmField val presenterFactory: Provider<*>) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): OutgoingVerificationNode =
            OutgoingVerificationNode(buildContext, plugins, presenterFactory.invoke() as OutgoingVerificationPresenter.Factory)
    }
}
