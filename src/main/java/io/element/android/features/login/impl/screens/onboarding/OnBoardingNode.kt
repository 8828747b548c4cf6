package io.element.android.features.login.impl.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.callback

class OnBoardingNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: OnBoardingPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    /** Where each way in of the screen leads. */
    interface Callback : Plugin {
        fun navigateToSignIn()
        fun navigateToQrCode()
        fun navigateToCreateAccount()
        fun navigateToBugReport()
    }

    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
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
}
