/*
 * Runs a two-screen navigation flow on an Appyx back stack that starts at Root and can push
 * LoginWithClassic for one user id. Each screen is built with an anonymous callback that either
 * pushes within this stack or hands off to the parent's Callback, for onboarding or the password
 * sign-in. The connection state is shared between View and Root's continue handler. View refreshes
 * it from the presenter on each composition, and the handler reads the latest value to choose
 * between pushing the next screen and leaving for onboarding.
 */
package io.element.android.features.login.impl.screens.classic

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.login.impl.classic.ElementClassicConnectionState
import io.element.android.features.login.impl.login.LoginMode
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicNode
import io.element.android.features.login.impl.screens.classic.root.RootNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/**
 * The sign-in with the other (classic) app's account: its first screen, then the account the connection offers. The
 * other ways in (the onboarding, the password sign-in) are the login flow's, which [Callback] reaches.
 */
class ClassicFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: Presenter<ElementClassicConnectionState>,
) : BaseFlowNode<ClassicFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    interface Callback : Plugin {
        fun navigateToOnBoarding()

        fun navigateToLoginPassword()
    }

    /**
     * The targets are Parcelable so the back stack can be rebuilt from buildContext.savedStateMap.
     * LoginWithClassic carries the user id taken from a ready connection.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        @Parcelize
        data class LoginWithClassic(val userId: String) : NavTarget
    }

    /**
     * Looked up among this node's plugins, so the parent must supply a Callback when it builds the
     * flow. Both child screens reach it.
     */
    private val callback: Callback = callback()
    /**
     * Starts as Idle and is written only in View. Until the first composition, continuing from
     * Root therefore leads to onboarding.
     */
    private var connectionState: ElementClassicConnectionState = ElementClassicConnectionState.Idle

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // Root's callbacks: continue branches on the connection state, and "another way" always
        // goes to onboarding.
        NavTarget.Root -> createNode<RootNode>(buildContext, listOf(object : RootNode.Callback {
            override fun onContinue() {
                // Copied into a local so the smart cast works against the mutable field. For
                // example, a ready session for user X pushes LoginWithClassic(X), while Idle
                // leaves for onboarding.
                when (val state = connectionState) {
                    is ElementClassicConnectionState.ElementClassicReady -> backstack.push(NavTarget.LoginWithClassic(state.elementClassicSession.userId))
                    ElementClassicConnectionState.Idle -> callback.navigateToOnBoarding()
                }
            }

            override fun onSignInAnotherWay() = callback.navigateToOnBoarding()
        }))
        is NavTarget.LoginWithClassic -> createNode<LoginWithClassicNode>(buildContext, listOf(LoginWithClassicNode.Inputs(navTarget.userId), object : LoginWithClassicNode.Callback {
            // The when is an expression and so must cover every LoginMode. PasswordLogin leads to
            // the parent's password screen, AccountCreation leads to onboarding, and any new mode
            // needs a branch here.
            override fun onLoginModeNeeded(loginMode: LoginMode) = when (loginMode) {
                LoginMode.PasswordLogin -> callback.navigateToLoginPassword()
                LoginMode.AccountCreation -> callback.navigateToOnBoarding()
            }

            override fun onSignInAnotherWay() = callback.navigateToOnBoarding()
        }))
    }

    @Composable
    override fun View(modifier: Modifier) {
        // present() runs on every composition, and its result goes into a plain var rather than
        // Compose state. A change therefore triggers no recomposition and is only read when
        // continue is tapped.
        connectionState = presenter.present()
        BackstackView(modifier)
    }

    /**
     * Metro's factory of the flow (AppGraph's classicFlowNodeFactory): its one provider gives the connection's
     * presenter (the graph's R8 class-id factory over the connection and the session store stands for
     * [io.element.android.features.login.impl.classic.ElementClassicConnectionPresenter]).
     */
    class MetroFactory(@JvmField val presenter: Provider<*>) {
        /**
         * The provider is untyped, so only the raw Presenter type is checked at runtime. If the
         * provider yields another type, a ClassCastException is thrown when the factory is
         * invoked.
         */
        @Suppress("UNCHECKED_CAST")
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): ClassicFlowNode =
            ClassicFlowNode(buildContext, plugins, presenter.invoke() as Presenter<ElementClassicConnectionState>)
    }
}
