/*
 * Shows the first run's choice of how this new device gets verified and passes each tap to every
 * attached Callback plugin. On each composition it reads the presenter's state: the another-device
 * button shows only once the device lookup answers yes, the recovery-key button only while
 * recovery is set up, and the sign-out button always. Sign-out sends a logout event into the
 * direct logout state, and the direct logout view is rendered with that same state after the
 * column, which keeps the two paired. The parent flow supplies the Callback; with none attached,
 * the two verification buttons do nothing.
 */
package io.element.android.features.ftue.impl.sessionverification.choosemode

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
import io.element.android.features.logout.impl.LogoutEvent
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/** Asks this new device how it is to be verified; [Callback] takes the choice, and signing out goes through the direct logout. */
class ChooseSelfVerificationModeNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: Presenter<ChooseSelfVerificationModeState>,
    private val directLogoutView: DefaultDirectLogoutView,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * The parent flow implements this to push the matching verification screen. A tap calls
     * exactly one of the two methods.
     */
    interface Callback : Plugin {
        fun onUseAnotherDevice()
        fun onUseRecoveryKey()
    }

    /**
     * This is a getter, not a stored list, so the plugins are filtered again on every click. Each
     * matching plugin is called in list order.
     */
    private val callbacks get() = plugins.filterIsInstance<Callback>()

    @Composable
    override fun View(modifier: Modifier) {
        // The state is recomputed on each recomposition, so the buttons appear or disappear as the
        // device lookup and the recovery state change.
        val state = presenter.present()
        Column(modifier = modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.teamchat_ftue_verify_title))
            Text(stringResource(R.string.teamchat_ftue_verify_text))
            // The comparison with true keeps the button hidden in two cases: while the value is
            // still null during the lookup, and when the lookup finds no other device.
            if (state.canUseAnotherDevice == true) {
                Button(
                    text = stringResource(R.string.teamchat_ftue_verify_use_another_device),
                    onClick = { callbacks.forEach { it.onUseAnotherDevice() } },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            if (state.canEnterRecoveryKey) {
                OutlinedButton(
                    text = stringResource(R.string.teamchat_ftue_verify_use_recovery_key),
                    onClick = { callbacks.forEach { it.onUseRecoveryKey() } },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // The flag ignoreSdkError = false is passed with the logout event, so a logout error
            // from the SDK is not set aside.
            TextButton(
                text = stringResource(R.string.teamchat_logout_action),
                onClick = { state.directLogoutState.eventSink(LogoutEvent.Logout(ignoreSdkError = false)) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // This sits outside the Column and reads the same directLogoutState the sign-out button
        // writes to. Whatever the logout view draws therefore follows the event sent above.
        directLogoutView.Render(state.directLogoutState)
    }

    /** Metro's factory of the node: the graph passes the presenter's and the direct logout view's providers. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
        @JvmField val directLogoutView: Provider<*>,
    ) {
        /**
         * Provider<*> loses the type argument, and the cast to a generic Presenter cannot be
         * checked at runtime, so the warning is silenced.
         */
        @Suppress("UNCHECKED_CAST")
        fun create(buildContext: BuildContext, plugins: List<Plugin>): ChooseSelfVerificationModeNode = ChooseSelfVerificationModeNode(
            buildContext,
            plugins,
            presenter.invoke() as Presenter<ChooseSelfVerificationModeState>,
            directLogoutView.invoke() as DefaultDirectLogoutView,
        )
    }
}
