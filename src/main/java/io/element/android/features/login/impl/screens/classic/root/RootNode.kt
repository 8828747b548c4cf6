/*
 * Draws a two-button screen with no presenter and no state. Both buttons forward straight to the
 * parent's Callback plugin, which decides what continuing means. Unlike the other screens in this
 * flow, the page is given no onBack handler.
 */
package io.element.android.features.login.impl.screens.classic.root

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
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.TextButton

/** The classic sign-in's first screen: go on with the other app's account, or sign in another way. */
class RootNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onContinue()

        fun onSignInAnotherWay()
    }

    /**
     * Looked up among the plugins at construction, so the parent must supply a Callback when it
     * builds this node.
     */
    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
        TeamChatPage(
            modifier = modifier,
            footer = {
                Column(Modifier.fillMaxWidth().padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Continue carries no data. In ClassicFlowNode, the parent reads its own
                    // connection state to choose the next step.
                    Button(text = stringResource(R.string.teamchat_login_continue), onClick = callback::onContinue, modifier = Modifier.fillMaxWidth())
                    TextButton(text = stringResource(R.string.teamchat_classic_other_way), onClick = callback::onSignInAnotherWay, modifier = Modifier.fillMaxWidth())
                }
            },
        ) {
            // Both texts are fixed resources, with no arguments and nothing from state.
            TeamChatHeroHeader(
                title = stringResource(R.string.teamchat_classic_root_title),
                subtitle = stringResource(R.string.teamchat_classic_root_subtitle),
            )
        }
    }
}
