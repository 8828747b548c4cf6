/*
 * Draws the check-number entry: one single-line field and a Continue button. Each keystroke goes
 * to the sink as UpdateNumber, and the field shows the state's number back, so the filtered text
 * is what the user sees. The button's enabled flag, its progress spinner and the field's error
 * text all come from sendingCode.
 */
package io.element.android.features.linknewdevice.impl.screens.number

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField

@Composable
fun EnterNumberView(
    state: EnterNumberState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The spinner shows only for Loading. Enabled is also false then, so one tap cannot start two
    // sends.
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            TeamChatPrimaryButton(
                text = stringResource(R.string.action_continue),
                onClick = { state.eventSink(EnterNumberEvent.Continue) },
                enabled = state.isContinueButtonEnabled(),
                showProgress = state.sendingCode == AsyncAction.Loading,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            )
        },
    ) {
        TeamChatHeroHeader(title = stringResource(R.string.screen_link_new_device_enter_number_title))
        // The value comes from state, not from what was typed. Typing a third digit therefore
        // leaves two in the field. The error text appears only while sendingCode is Failure and
        // goes away on the next edit.
        TeamChatTextField(
            value = state.number,
            onValueChange = { state.eventSink(EnterNumberEvent.UpdateNumber(it)) },
            label = stringResource(R.string.screen_link_new_device_enter_number_field),
            supportingText = if (state.sendingCode is AsyncAction.Failure) stringResource(R.string.screen_link_new_device_enter_number_wrong) else null,
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(24.dp),
        )
    }
}
