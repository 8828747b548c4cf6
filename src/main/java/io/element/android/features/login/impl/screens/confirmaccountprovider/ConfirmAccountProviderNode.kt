/*
 * Hosts the account-provider confirmation screen. It builds a presenter from the isAccountCreation
 * flag in its Inputs and wires the view's callbacks to the parent's Callback plugin, with back
 * mapped to navigateUp. The flag shapes the presenter's params and, through the state, whether the
 * view offers changing the provider.
 */
package io.element.android.features.login.impl.screens.confirmaccountprovider

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.login.impl.login.LoginMode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.inputs

class ConfirmAccountProviderNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ConfirmAccountProviderPresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * Must be among the plugins given at creation, because the constructor reads it.
     */
    data class Inputs(val isAccountCreation: Boolean) : NodeInputs

    interface Callback : Plugin {
        fun onLoginModeNeeded(loginMode: LoginMode)

        fun onChangeAccountProvider()
    }

    /**
     * Created once from the Inputs flag, so a node keeps the same sign-in or creation mode for its
     * whole lifetime.
     */
    private val presenter = presenterFactory.create(ConfirmAccountProviderPresenter.Params(inputs<Inputs>().isAccountCreation))
    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
        // present() runs on each composition, so the view receives a fresh state every time.
        ConfirmAccountProviderView(
            state = presenter.present(),
            onLoginMode = callback::onLoginModeNeeded,
            onChangeAccountProvider = callback::onChangeAccountProvider,
            onBackClick = ::navigateUp,
            modifier = modifier,
        )
    }

    /**
     * Each invoke takes the presenter factory from the provider, and newInstance is the plain
     * constructor call.
     */
    class MetroFactory(@JvmField val presenterFactory: Provider<out ConfirmAccountProviderPresenter.Factory>) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): ConfirmAccountProviderNode = newInstance(buildContext, plugins, presenterFactory.invoke())

        companion object {
            fun create(presenterFactory: Provider<out ConfirmAccountProviderPresenter.Factory>) = MetroFactory(presenterFactory)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenterFactory: ConfirmAccountProviderPresenter.Factory) =
                ConfirmAccountProviderNode(buildContext, plugins, presenterFactory)
        }
    }
}
