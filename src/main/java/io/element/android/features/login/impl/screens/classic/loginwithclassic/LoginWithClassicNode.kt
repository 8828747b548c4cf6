/*
 * Shows a screen that offers to sign in as one given user id, backed by a presenter the injected
 * factory creates for that id and this node. The Continue button sends Submit to the presenter and
 * shows progress while the login action is loading. The secondary button and the resolved login
 * mode both go straight to the parent's Callback. The user id arrives through the Inputs plugin,
 * so the parent must pass Inputs along with the Callback when it creates the node.
 */
package io.element.android.features.login.impl.screens.classic.loginwithclassic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.login.impl.login.LoginMode
import io.element.android.features.login.impl.login.LoginModeOutcome
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.TextButton

/** Signs in with the account the other app is signed in to, or goes on another way. */
class LoginWithClassicNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: LoginWithClassicPresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * Must be among the plugins given at creation, because the constructor reads it to build the
     * presenter.
     */
    data class Inputs(val userId: String) : NodeInputs

    interface Callback : Plugin {
        fun onLoginModeNeeded(loginMode: LoginMode)

        fun onSignInAnotherWay()
    }

    /**
     * Built once, in the constructor, so the user id is fixed for the node's lifetime. The node
     * itself is also handed to the factory.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().userId, this)
    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        TeamChatPage(
            modifier = modifier,
            onBack = ::navigateUp,
            footer = {
                Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Never disabled: while the login action is loading it only shows progress.
                    Button(
                        text = stringResource(R.string.teamchat_login_continue),
                        onClick = { state.eventSink(LoginWithClassicEvent.Submit) },
                        showProgress = state.loginAction is AsyncAction.Loading,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Bypasses the presenter entirely and calls the parent's onSignInAnotherWay
                    // directly.
                    TextButton(text = stringResource(R.string.teamchat_classic_other_way), onClick = callback::onSignInAnotherWay, modifier = Modifier.fillMaxWidth())
                }
            },
        ) {
            // When no display name is known, the title falls back to the user id. The user id then
            // appears in both the title and the subtitle.
            TeamChatHeroHeader(
                title = stringResource(R.string.teamchat_login_with_classic_title, state.displayName ?: state.userId),
                subtitle = state.userId,
            )
        }
        // The mode is forwarded unchanged, and the parent decides where it leads.
        LoginModeOutcome(state.loginModeState, callback::onLoginModeNeeded)
    }

    /**
     * The presenter factory is taken from the provider on each invoke, so every node gets whatever
     * the provider returns at that moment.
     */
    class MetroFactory(@JvmField val presenterFactory: Provider<out LoginWithClassicPresenter.Factory>) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): LoginWithClassicNode = newInstance(buildContext, plugins, presenterFactory.invoke())

        companion object {
            fun create(presenterFactory: Provider<out LoginWithClassicPresenter.Factory>) = MetroFactory(presenterFactory)

            // The plain constructor call, wrapped by invoke and create.
            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenterFactory: LoginWithClassicPresenter.Factory) =
                LoginWithClassicNode(buildContext, plugins, presenterFactory)
        }
    }
}
