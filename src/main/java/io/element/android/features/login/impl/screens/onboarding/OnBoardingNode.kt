/*
 * Shows the onboarding screen inside the navigation tree and hands each of its buttons to the
 * parent's Callback, while back goes up the tree.
 */
package io.element.android.features.login.impl.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.callback

class OnBoardingNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: OnBoardingPresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * One presenter per node, made when the node is built.
     */
    private val presenter = presenterFactory.create()

    /** Where each way in of the screen leads. */
    interface Callback : Plugin {
        fun navigateToSignIn()
        fun navigateToQrCode()
        fun navigateToCreateAccount()
        fun navigateToBugReport()
    }

    /**
     * Resolved once with the node, so every button below calls into the same object.
     */
    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
        // Back is passed as navigateUp, but the view only uses it while another account is signed
        // in.
        OnBoardingView(
            state = presenter.present(),
            onSignIn = callback::navigateToSignIn,
            onSignInWithQrCode = callback::navigateToQrCode,
            onCreateAccount = callback::navigateToCreateAccount,
            onReportProblem = callback::navigateToBugReport,
            onBackClick = ::navigateUp,
            modifier = modifier,
        )
    }

    /**
     * Each invoke asks the provider for a presenter factory again before building the node.
     */
    class MetroFactory(@JvmField val presenterFactory: Provider<out OnBoardingPresenter.Factory>) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): OnBoardingNode = newInstance(buildContext, plugins, presenterFactory.invoke())

        companion object {
            fun create(presenterFactory: Provider<out OnBoardingPresenter.Factory>) = MetroFactory(presenterFactory)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenterFactory: OnBoardingPresenter.Factory) =
                OnBoardingNode(buildContext, plugins, presenterFactory)
        }
    }
}
