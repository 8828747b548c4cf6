package io.element.android.features.securityandprivacy.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.securityandprivacy.impl.BackstackSecurityAndPrivacyNavigator
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs

/**
 * A room's security and privacy ([SecurityAndPrivacyPresenter], drawn by [SecurityAndPrivacyView]); the flow's
 * navigator, which its [Inputs] give, opens the room's address and the authorized spaces and closes the flow.
 */
class SecurityAndPrivacyNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: SecurityAndPrivacyPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val navigator: BackstackSecurityAndPrivacyNavigator) : NodeInputs

    private val presenter = presenterFactory.create(inputs<Inputs>().navigator)

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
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
