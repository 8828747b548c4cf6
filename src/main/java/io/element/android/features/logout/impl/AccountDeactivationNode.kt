/*
 * Hosts the account deactivation screen in the navigation tree and draws its form. On each
 * composition the node asks its presenter for a fresh state and passes it to
 * AccountDeactivationView. The view's switch, password field and buttons change nothing
 * themselves; they only send events to the state's sink. Over the page it shows a confirmation
 * dialog or a retry dialog, depending on the deactivation action. MetroFactory builds a node by
 * taking a presenter from its provider each time it is called.
 */
package io.element.android.features.logout.impl

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.RetryDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text

/** The account deactivation screen; once deactivated, the root shows the signed-out screens. */
class AccountDeactivationNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: AccountDeactivationPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        // present() runs inside composition, so the presenter's remembered form and action last as
        // long as this view stays composed; back goes through the node's own navigateUp.
        AccountDeactivationView(state = presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }

    class MetroFactory(@JvmField val presenter: Provider<out AccountDeactivationPresenter>) {
        /**
         * Each call takes a presenter from the provider, so every node built here holds whatever
         * that provider returned at that moment.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): AccountDeactivationNode = newInstance(buildContext, plugins, presenter.invoke())

        companion object {
            fun create(presenter: Provider<out AccountDeactivationPresenter>) = MetroFactory(presenter)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenter: AccountDeactivationPresenter) =
                AccountDeactivationNode(buildContext, plugins, presenter)
        }
    }
}

@Composable
fun AccountDeactivationView(
    state: AccountDeactivationState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The button, the switch row and the password field share this modifier, so all three span the
    // width with the same 24 dp side padding.
    val fieldModifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)
    // The footer button always sends DeactivateAccount with isRetry false; the presenter turns the
    // first such press into a confirmation request. The button is disabled while the password is
    // empty or a request is loading, and shows progress only while loading.
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            Button(
                text = stringResource(R.string.teamchat_deactivate_action),
                onClick = { state.eventSink(AccountDeactivationEvent.DeactivateAccount(isRetry = false)) },
                enabled = state.submitEnabled,
                showProgress = state.accountDeactivationAction is AsyncAction.Loading,
                destructive = true,
                modifier = fieldModifier,
            )
        },
    ) {
        TeamChatHeroHeader(
            title = stringResource(R.string.teamchat_deactivate_title),
            subtitle = stringResource(R.string.teamchat_deactivate_subtitle),
        )
        Spacer(Modifier.height(24.dp))
        // The label is weighted, so it takes all the width the switch leaves and the switch stays
        // at the end of the row.
        Row(fieldModifier, verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.teamchat_deactivate_erase), modifier = Modifier.weight(1f))
            Switch(
                checked = state.deactivateFormState.eraseData,
                onCheckedChange = { state.eventSink(AccountDeactivationEvent.SetEraseData(it)) },
            )
        }
        Spacer(Modifier.height(16.dp))
        // The text is masked and uses the password keyboard; each change sends the whole new
        // password, which replaces the one in the presenter's form.
        TeamChatTextField(
            value = state.deactivateFormState.password,
            onValueChange = { state.eventSink(AccountDeactivationEvent.SetPassword(it)) },
            label = stringResource(R.string.teamchat_login_password_label),
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = fieldModifier,
        )
    }
    // The dialogs are drawn after the page, so they sit on top of it. Confirming sends the same
    // non-retry event, which the presenter now carries out because the action is Confirming. The
    // retry in Failure sends isRetry true so it skips asking again. Dismissing either dialog
    // resets the action. Any other action state draws no dialog.
    when (state.accountDeactivationAction) {
        is AsyncAction.Confirming -> ConfirmationDialog(
            title = stringResource(R.string.teamchat_deactivate_confirm_title),
            content = stringResource(R.string.teamchat_deactivate_confirm_text),
            submitText = stringResource(R.string.teamchat_deactivate_action),
            destructiveSubmit = true,
            onSubmitClick = { state.eventSink(AccountDeactivationEvent.DeactivateAccount(isRetry = false)) },
            onDismiss = { state.eventSink(AccountDeactivationEvent.CloseDialogs) },
        )
        is AsyncAction.Failure -> RetryDialog(
            content = stringResource(R.string.teamchat_deactivate_failed),
            onRetry = { state.eventSink(AccountDeactivationEvent.DeactivateAccount(isRetry = true)) },
            onDismiss = { state.eventSink(AccountDeactivationEvent.CloseDialogs) },
        )
        else -> Unit
    }
}
