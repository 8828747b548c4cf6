package io.element.android.features.securityandprivacy.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import app.cash.molecule.RecompositionMode
import app.cash.molecule.launchMolecule
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.securityandprivacy.impl.BackstackSecurityAndPrivacyNavigator
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs

/**
 * A room's security and privacy (the merged PollHistoryPresenter's role 10 through the factory, drawn by
 * [SecurityAndPrivacyView]); the flow's navigator, which its [Inputs] give, opens the room's address and the
 * authorized spaces and closes the flow.
 */
class SecurityAndPrivacyNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: SecurityAndPrivacyPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val navigator: BackstackSecurityAndPrivacyNavigator) : NodeInputs

    private val presenter = presenterFactory.create(inputs<Inputs>().navigator)

    // The presenter runs for as long as the node lives, not only while the screen shows: its edits and the wait for
    // the spaces picked on the screen pushed on top of it are kept meanwhile.
    private val stateFlow = lifecycleScope.launchMolecule(RecompositionMode.Immediate) { presenter.present() }

    @Composable
    override fun View(modifier: Modifier) {
        val state = stateFlow.collectAsState().value
        SecurityAndPrivacyView(state, state.eventSink, modifier)
    }

    /** Metro's factory in the form the share node factory's case reads: the presenter factory's provider. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SecurityAndPrivacyNode =
            SecurityAndPrivacyNode(buildContext, plugins, presenterFactory() as SecurityAndPrivacyPresenter.Factory)
    }
}
