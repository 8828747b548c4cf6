/*
 * Shows the signed-out screen for one session. The node reads the session id from its Inputs,
 * builds its presenter through the injected factory, and on every composition renders the view
 * with the state that presenter produces. MetroFactory resolves the presenter factory from its
 * provider each time invoke builds a node, and newInstance is the constructor call the factory's
 * create and invoke share.
 */
package io.element.android.features.signedout.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs

/** The screen of a session the server signed out. */
class SignedOutNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: SignedOutPresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    data class Inputs(val sessionId: String) : NodeInputs

    /**
     * Created once, when the node is constructed, so every recomposition presents the same
     * presenter for the same session id.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().sessionId)

    @Composable
    override fun View(modifier: Modifier) {
        SignedOutViewKt.SignedOutView(presenter.present(), modifier, currentComposer, 0)
    }

    class MetroFactory(@JvmField val presenterFactory: Provider<out SignedOutPresenter.Factory>) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): SignedOutNode = newInstance(buildContext, plugins, presenterFactory.invoke())

        companion object {
            fun create(presenterFactory: Provider<out SignedOutPresenter.Factory>) = MetroFactory(presenterFactory)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenterFactory: SignedOutPresenter.Factory) =
                SignedOutNode(buildContext, plugins, presenterFactory)
        }
    }
}
