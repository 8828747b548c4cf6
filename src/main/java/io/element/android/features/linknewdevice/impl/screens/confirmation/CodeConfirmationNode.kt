/*
 * Shows the check code it receives as node input, set large under a header that says the link is
 * waiting, with a cancel button in the footer. Both the back action and the button call the
 * parent's onCancel. The screen itself starts and watches nothing, because the wait runs in the
 * flow that opened it.
 */
package io.element.android.features.linknewdevice.impl.screens.confirmation

import android.os.Parcelable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.theme.components.Text
import kotlinx.parcelize.Parcelize

/** Shows the check code to confirm on the computer while the link waits for it; cancel gives the link up. */
class CodeConfirmationNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * The Inputs are Parcelable as well as node input. The flow fills them from the
     * DesktopCodeConfirmation target's code.
     */
    @Parcelize
    data class Inputs(val code: String) : NodeInputs, Parcelable

    interface Callback : Plugin {
        fun onCancel()
    }

    /**
     * Read once, when the node is constructed; the Inputs must be among the node's plugins.
     */
    private val code = inputs<Inputs>().code

    @Composable
    override fun View(modifier: Modifier) {
        // The callback is looked up on each composition. One bound onCancel is passed to both back
        // and the footer button, so either path behaves the same.
        val onCancel = callback<Callback>()::onCancel
        TeamChatPage(
            modifier = modifier,
            onBack = onCancel,
            footer = {
                TeamChatSecondaryButton(
                    text = stringResource(R.string.action_cancel),
                    onClick = onCancel,
                    outlined = true,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                )
            },
        ) {
            TeamChatHeroHeader(
                title = stringResource(R.string.screen_link_new_device_code_title),
                subtitle = stringResource(R.string.screen_link_new_device_waiting),
            )
            Spacer(Modifier.height(24.dp))
            // Shows the check code in the extra-large bold heading style, padded like the header
            // above it.
            Text(text = code, style = ElementTheme.typography.fontHeadingXlBold, modifier = Modifier.padding(horizontal = 24.dp))
        }
    }
}
