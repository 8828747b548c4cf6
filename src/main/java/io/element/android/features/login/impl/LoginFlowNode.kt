/*
 * Runs the signed-out navigation as a back stack of targets, each resolved into a child node. That
 * node gets a callback object that pushes the next target onto this flow's stack. The start target
 * is picked once, from the classic connection's current value when the node is built, so a later
 * change of that state doesn't move the start. Both ways into the account provider step pass
 * through confirm, and the provider screens then go on through pushLoginMode. Bug report requests
 * leave the flow through the Callback plugins given to this node.
 */
package io.element.android.features.login.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.classic.DefaultElementClassicConnection
import io.element.android.features.login.impl.classic.ElementClassicConnectionState
import io.element.android.features.login.impl.login.LoginMode
import io.element.android.features.login.impl.qrcode.QrCodeLoginFlowNode
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode
import io.element.android.features.login.impl.screens.classic.ClassicFlowNode
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderNode
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordNode
import io.element.android.features.login.impl.screens.onboarding.OnBoardingNode
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpNode
import io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.parcelize.Parcelize

/**
 * The signed-out screens: the onboarding's ways in, the account provider to go on with, then the
 * password sign-in or the org's sign-up with an invite code; or the sign-in by a QR code another device shows. A signed-in account lands in the
 * session store, where the root picks it up. While the other (classic) app offers its signed-in account, the flow
 * starts with the classic screens.
 */
class LoginFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val accountProviderDataSource: AccountProviderDataSource,
    @Suppress("unused") private val oAuthActionFlow: DefaultOAuthActionFlow,
    @Suppress("unused") private val appCoroutineScope: CoroutineScope,
    elementClassicConnection: DefaultElementClassicConnection,
    @Suppress("unused") private val preferencesEntryPoint: DefaultPreferencesEntryPoint,
) : BaseFlowNode<LoginFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = if (elementClassicConnection.stateFlow.value is ElementClassicConnectionState.ElementClassicReady) NavTarget.Classic else NavTarget.OnBoarding,
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    /** What the signed-out screens ask of the root. */
    interface Callback : Plugin {
        /**
         * Reached only from the onboarding screen's callback, which forwards it here.
         */
        fun navigateToBugReport()
    }

    /**
     * Targets are Parcelable so the back stack can be saved into and restored from the build
     * context's savedStateMap.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Classic : NavTarget

        @Parcelize
        data object OnBoarding : NavTarget

        /**
         * The flag is handed to the confirm screen as its Inputs plugin.
         */
        @Parcelize
        data class ConfirmAccountProvider(val isAccountCreation: Boolean) : NavTarget

        @Parcelize
        data object ChooseAccountProvider : NavTarget

        @Parcelize
        data object LoginPassword : NavTarget

        @Parcelize
        data object SignUp : NavTarget

        @Parcelize
        data object QrCode : NavTarget
    }

    /**
     * Every callback here closes over this node's backstack, so a child's navigation always pushes
     * onto this flow.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Classic -> {
            val callback = object : ClassicFlowNode.Callback {
                // Pushing keeps Classic below the new target, so back returns to the classic
                // screen.
                override fun navigateToOnBoarding() = backstack.push(NavTarget.OnBoarding)
                override fun navigateToLoginPassword() = backstack.push(NavTarget.LoginPassword)
            }
            createNode<ClassicFlowNode>(buildContext, listOf(callback))
        }
        NavTarget.OnBoarding -> {
            val callback = object : OnBoardingNode.Callback {
                override fun navigateToSignIn() = confirm(isAccountCreation = false)
                override fun navigateToQrCode() = backstack.push(NavTarget.QrCode)
                override fun navigateToCreateAccount() = confirm(isAccountCreation = true)
                // Forwarded to every Callback plugin of this node; with none given, the request
                // does nothing.
                override fun navigateToBugReport() = plugins.filterIsInstance<Callback>().forEach { it.navigateToBugReport() }
            }
            createNode<OnBoardingNode>(buildContext, listOf(callback))
        }
        is NavTarget.ConfirmAccountProvider -> {
            val callback = object : ConfirmAccountProviderNode.Callback {
                override fun onLoginModeNeeded(loginMode: LoginMode) = pushLoginMode(loginMode)
                override fun onChangeAccountProvider() = backstack.push(NavTarget.ChooseAccountProvider)
            }
            // The confirm node gets two plugins: its Inputs, carrying the target's flag, and the
            // callback.
            createNode<ConfirmAccountProviderNode>(buildContext, listOf(ConfirmAccountProviderNode.Inputs(navTarget.isAccountCreation), callback))
        }
        NavTarget.ChooseAccountProvider -> {
            val callback = object : ChooseAccountProviderNode.Callback {
                override fun onAccountProviderChosen(accountProvider: AccountProvider, loginMode: LoginMode) {
                    // The choice is stored in the data source before the next screen is pushed.
                    accountProviderDataSource.userSelection(accountProvider)
                    pushLoginMode(loginMode)
                }
            }
            createNode<ChooseAccountProviderNode>(buildContext, listOf(callback))
        }
        // These three targets get no callback from this flow, so any navigation out of them is not
        // driven by this node.
        NavTarget.LoginPassword -> createNode<LoginPasswordNode>(buildContext)
        NavTarget.SignUp -> createNode<TeamChatSignUpNode>(buildContext)
        NavTarget.QrCode -> createNode<QrCodeLoginFlowNode>(buildContext)
    }

    /**
     * The when is exhaustive, so a new LoginMode needs its own target here before this compiles.
     */
    private fun pushLoginMode(loginMode: LoginMode) = backstack.push(
        when (loginMode) {
            LoginMode.PasswordLogin -> NavTarget.LoginPassword
            LoginMode.AccountCreation -> NavTarget.SignUp
        }
    )

    private fun confirm(isAccountCreation: Boolean) {
        // The reset runs before the push, so the data source is already reset when the confirm
        // node is created; this happens on each sign-in or create-account press.
        accountProviderDataSource.reset()
        backstack.push(NavTarget.ConfirmAccountProvider(isAccountCreation))
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Renders whichever child node is on top of the back stack.
        BackstackView(modifier)
    }

    /**
     * Metro's factory of the flow, over the graph's five providers (AppGraph's loginFlowNodeFactory), which the first
     * commit's assisted factory (LogoutNodeAssistedFactory$Impl, case 12) reads by name. The OAuth action flow (no
     * OAuth sign-in here), the app's scope and the preferences entry point are taken and not used yet.
     */
    class MetroFactory(
        @JvmField val accountProviderDataSource: Provider<out AccountProviderDataSource>,
        @JvmField val oAuthActionFlow: Provider<out DefaultOAuthActionFlow>,
        @JvmField val appCoroutineScope: Provider<out CoroutineScope>,
        @JvmField val elementClassicConnection: Provider<out DefaultElementClassicConnection>,
        @JvmField val preferencesEntryPoint: Provider<out DefaultPreferencesEntryPoint>,
    ) {
        /**
         * Each provider is resolved once per node, and the values are passed in the constructor's
         * order.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): LoginFlowNode = LoginFlowNode(buildContext, plugins, accountProviderDataSource(), oAuthActionFlow(), appCoroutineScope(), elementClassicConnection(), preferencesEntryPoint())
    }
}
