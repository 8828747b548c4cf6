/*
 * Renders one page per step of an incoming verification and turns each button press, and the
 * system back press, into an event for the state's sink. It keeps no state of its own, so the
 * presenter decides what happens next.
 */
package io.element.android.features.verifysession.impl.incoming

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.verifysession.impl.VerificationNumbers
import io.element.android.features.verifysession.impl.VerificationPage
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationState.Step
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

@Composable
fun IncomingVerificationView(state: IncomingVerificationState, modifier: Modifier = Modifier) {
    val send = state.eventSink
    // Back is always sent as GoBack, which leaves the presenter to decide between ignoring,
    // cancelling or just leaving.
    BackHandler { send(IncomingVerificationViewEvents.GoBack) }
    when (val step = state.step) {
        is Step.Initial -> VerificationPage(stringResource(R.string.teamchat_verify_incoming_title), stringResource(R.string.teamchat_verify_incoming_text), modifier) {
            // With a name, the label shows the name followed by the id in brackets, for example
            // "Desk (ABC123)"; without a name, it shows the id alone.
            Text(stringResource(R.string.teamchat_verify_device, step.deviceDisplayName?.let { "$it (${step.deviceId})" } ?: step.deviceId))
            // An empty time means the sign-in time is not known, so the line is left out.
            if (step.formattedSignInTime.isNotEmpty()) Text(stringResource(R.string.teamchat_verify_device_seen, step.formattedSignInTime))
            // While waiting, both buttons are disabled, so the request cannot be answered twice.
            Button(stringResource(R.string.action_accept), { send(IncomingVerificationViewEvents.AcceptIncomingRequest) }, enabled = !step.isWaiting, showProgress = step.isWaiting)
            TextButton(stringResource(R.string.teamchat_verify_ignore), { send(IncomingVerificationViewEvents.IgnoreIncomingRequest) }, enabled = !step.isWaiting)
        }
        is Step.Verifying -> VerificationPage(stringResource(R.string.teamchat_verify_compare_title), stringResource(R.string.teamchat_verify_compare_text), modifier) {
            VerificationNumbers(step.data)
            // Once the code has been answered, the buttons give way to a waiting note.
            if (step.isWaiting) {
                Text(stringResource(R.string.teamchat_verify_waiting))
            } else {
                Button(stringResource(R.string.teamchat_verify_they_match), { send(IncomingVerificationViewEvents.ConfirmVerification) })
                TextButton(stringResource(R.string.teamchat_verify_they_dont_match), { send(IncomingVerificationViewEvents.DeclineVerification) })
            }
        }
        // The end steps differ only in their title; each Done button sends GoBack, which the
        // presenter turns into onFinish for these steps.
        Step.Completed -> VerificationEnd(R.string.teamchat_verify_completed, modifier, send)
        Step.Canceled -> VerificationEnd(R.string.teamchat_verify_canceled, modifier, send)
        Step.Failure -> VerificationEnd(R.string.teamchat_verify_failed, modifier, send)
        Step.TimedOut -> VerificationEnd(R.string.teamchat_verify_timed_out, modifier, send)
    }
}

@Composable
private fun VerificationEnd(title: Int, modifier: Modifier, send: (IncomingVerificationViewEvents) -> Unit) {
    VerificationPage(stringResource(title), null, modifier) {
        Button(stringResource(R.string.action_done), { send(IncomingVerificationViewEvents.GoBack) })
    }
}
