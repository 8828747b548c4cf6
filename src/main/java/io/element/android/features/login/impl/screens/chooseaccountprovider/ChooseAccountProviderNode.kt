/*
 * Shows the account provider chooser: the view renders the presenter's state on each composition
 * and, once a provider answers with a login mode, hands both to the parent through the Callback
 * plugin, while back leaves the screen.
 */
package io.element.android.features.login.impl.screens.chooseaccountprovider

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.features.login.impl.login.LoginMode
import io.element.android.libraries.architecture.callback

class ChooseAccountProviderNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: ChooseAccountProviderPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        /** The chosen [accountProvider] answered; the account goes on there as [loginMode] says. */
        fun onAccountProviderChosen(accountProvider: AccountProvider, loginMode: LoginMode)
    }

    /**
     * Looked up once, when the node is built, among the plugins it was given.
     */
    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
        // present runs inside View, so the presenter's remembered selection and login mode live in
        // this composition; onLoginMode receives the provider and the mode together.
        ChooseAccountProviderView(
            state = presenter.present(),
            onLoginMode = callback::onAccountProviderChosen,
            onBackClick = ::navigateUp,
            modifier = modifier,
        )
    }

    class MetroFactory(@JvmField val presenter: Provider<out ChooseAccountProviderPresenter>) {
        /**
         * Each call resolves the provider, so every node gets its own presenter.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): ChooseAccountProviderNode = newInstance(buildContext, plugins, presenter.invoke())

        companion object {
            // Wraps the presenter's provider in a factory without resolving it.
            fun create(presenter: Provider<out ChooseAccountProviderPresenter>) = MetroFactory(presenter)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenter: ChooseAccountProviderPresenter) =
                ChooseAccountProviderNode(buildContext, plugins, presenter)
        }
    }
}
