/*
 * Shows why linking a device stopped, choosing the title from the ErrorScreenType passed in as
 * node inputs. It offers two ways out through the parent's Callback plugin. The node keeps no
 * state of its own: the reason is read once when the node is built. Each button or back press goes
 * straight to the callback, so the parent decides what retry and cancel lead to.
 */
package io.element.android.features.linknewdevice.impl.screens.error

import android.os.Parcelable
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
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import kotlinx.parcelize.Parcelize

/** Why linking a device stopped. */
@Parcelize
enum class ErrorScreenType : NodeInputs, Parcelable {
    /**
     * Each value maps to its own title string in View; the order of values is not used here.
     */
    Cancelled,
    Expired,
    Declined,
    UnknownError,
}

/** Tells why the link stopped; try again starts it over, cancel leaves. */
class ErrorNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onRetry()

        fun onCancel()
    }

    /**
     * Read at construction, so the reason is fixed for the node's lifetime; showing a different
     * reason needs a new node.
     */
    private val errorType = inputs<ErrorScreenType>()

    @Composable
    override fun View(modifier: Modifier) {
        // Resolved from this node's plugins on each composition; both buttons and back use it.
        val callback = callback<Callback>()
        // Back calls onCancel, the same as the Cancel button, so the parent cannot tell a back
        // press from a cancel.
        TeamChatPage(
            modifier = modifier,
            onBack = callback::onCancel,
            footer = {
                TeamChatPrimaryButton(
                    text = stringResource(R.string.screen_link_new_device_try_again),
                    onClick = callback::onRetry,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                )
                TeamChatSecondaryButton(
                    text = stringResource(R.string.action_cancel),
                    onClick = callback::onCancel,
                    outlined = true,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
                )
            },
        ) {
            // The when has no else branch. Adding an ErrorScreenType value therefore fails to
            // compile until it gets a title here.
            TeamChatHeroHeader(
                title = stringResource(
                    when (errorType) {
                        ErrorScreenType.Cancelled -> R.string.screen_link_new_device_error_cancelled
                        ErrorScreenType.Expired -> R.string.screen_link_new_device_error_expired
                        ErrorScreenType.Declined -> R.string.screen_link_new_device_error_declined
                        ErrorScreenType.UnknownError -> R.string.screen_link_new_device_error_unknown
                    }
                ),
            )
        }
    }
}
