/*
 * Renders the presenter's state as a progress bar along the top and, over it, a verification
 * dialog. The presenter is read again on each composition of View, and the callbacks the node is
 * given are looked up among its plugins only when the user taps. Accepting the prompt first sends
 * DismissVerificationPrompt to the state's event sink and then tells the Callback plugins to
 * navigate. Postponing the prompt only sends the event.
 */
package io.element.android.appnav.loggedin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.theme.components.LinearProgressIndicator

/** The layer over the signed-in screens (see [LoggedInPresenter]); verifying the device is asked of [Callback]. */
class LoggedInNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: LoggedInPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        /**
         * Called on each Callback plugin when the user accepts the verification prompt; if no
         * plugin implements Callback, the tap only closes the dialog.
         */
        fun navigateToVerifySession()
    }

    /** Metro's factory of the node: the graph passes the presenter's factory. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        /**
         * The provider has no declared type, so its result is cast; a provider yielding anything
         * other than a LoggedInPresenter throws ClassCastException here, when the node is built.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): LoggedInNode = LoggedInNode(buildContext, plugins, presenter() as LoggedInPresenter)
    }

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Every plugin that implements Callback is told, in the order of the plugins list; it is
        // filtered at tap time, not at construction.
        LoggedInView(state, onVerifyClick = { plugins.filterIsInstance<Callback>().forEach { it.navigateToVerifySession() } }, modifier = modifier)
    }
}

@Composable
internal fun LoggedInView(state: LoggedInState, onVerifyClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        if (state.showSyncSpinner) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
    }
    if (state.showVerificationPrompt) {
        // Both buttons send DismissVerificationPrompt, so the dialog closes whichever is chosen;
        // submit sends it before onVerifyClick so the prompt is gone when navigation starts.
        ConfirmationDialog(
            title = stringResource(R.string.teamchat_logged_in_verify_title),
            content = stringResource(R.string.teamchat_logged_in_verify_text),
            submitText = stringResource(R.string.action_start_verification),
            cancelText = stringResource(R.string.teamchat_logged_in_verify_later),
            onSubmitClick = {
                state.eventSink(LoggedInEvent.DismissVerificationPrompt)
                onVerifyClick()
            },
            onDismiss = { state.eventSink(LoggedInEvent.DismissVerificationPrompt) },
        )
    }
}
