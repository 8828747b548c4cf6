/*
 * Renders the outgoing verification screen from the state's current step. For each step it picks a
 * page title, an optional text and buttons, and turns taps into events on state.eventSink.
 * Verifying a person (a request of type Outgoing.User) and verifying a session differ only in
 * their strings. System back and the shared cancel button make the same cancelOrResetFlow call,
 * which is given onBack and a Reset event. Completed leaves through a Done tap on onDone, while
 * Exit calls onDone by itself from an effect.
 */
package io.element.android.features.verifysession.impl.outgoing

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.verifysession.impl.VerificationNumbers
import io.element.android.features.verifysession.impl.VerificationPage
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationState.Step
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.verification.VerificationRequest

@Composable
fun OutgoingVerificationView(state: OutgoingVerificationState, onDone: () -> Unit, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The sink is captured once so every button lambda below sends to the same place.
    val send = state.eventSink
    val step = state.step
    // Registered for every step, so system back never skips the flow; cancelOrResetFlow gets both
    // ways out and chooses between leaving and resetting.
    BackHandler { step.cancelOrResetFlow(state, onBack) { send(OutgoingVerificationViewEvents.Reset) } }
    // A composable lambda, so one button definition can be placed in several pages' button slots;
    // its click makes the same call as the back handler.
    val cancel = @Composable {
        TextButton(stringResource(R.string.action_cancel), { step.cancelOrResetFlow(state, onBack) { send(OutgoingVerificationViewEvents.Reset) } })
    }
    when (step) {
        // The content lambda is empty, so Loading has no buttons and can only be left with system
        // back.
        Step.Loading -> VerificationPage(stringResource(R.string.teamchat_verify_waiting), null, modifier) {}
        Step.Initial, Step.AwaitingOtherDeviceResponse -> {
            val request = state.request
            // The title is resolved here because the person title needs the user id as an
            // argument, while text and action stay resource ids and are resolved inside the page.
            val (title, text, action) = if (request is VerificationRequest.Outgoing.User) {
                Triple(stringResource(R.string.teamchat_verify_person_title, request.userId.value), R.string.teamchat_verify_person_text, R.string.teamchat_verify_person_send_request)
            } else {
                Triple(stringResource(R.string.teamchat_verify_session_title), R.string.teamchat_verify_session_text, R.string.action_start_verification)
            }
            // Initial and AwaitingOtherDeviceResponse share one page; while awaiting, the request
            // button is disabled and shows progress, so RequestVerification can't be sent twice.
            val awaiting = step == Step.AwaitingOtherDeviceResponse
            VerificationPage(title, stringResource(text), modifier) {
                Button(stringResource(action), { send(OutgoingVerificationViewEvents.RequestVerification) }, enabled = !awaiting, showProgress = awaiting)
                cancel()
            }
        }
        Step.Ready -> VerificationPage(stringResource(R.string.teamchat_verify_accepted), null, modifier) {
            // The button label depends on the request type, but both labels send
            // StartSasVerification.
            val action = if (state.request is VerificationRequest.Outgoing.User) R.string.teamchat_verify_person_show_pictures else R.string.action_start
            Button(stringResource(action), { send(OutgoingVerificationViewEvents.StartSasVerification) })
            cancel()
        }
        is Step.Verifying -> VerificationPage(stringResource(R.string.teamchat_verify_compare_title), stringResource(R.string.teamchat_verify_compare_text), modifier) {
            // While step.isWaiting is true, a waiting text replaces the match buttons, so no
            // second confirm or decline can be sent.
            VerificationNumbers(step.data)
            if (step.isWaiting) {
                Text(stringResource(R.string.teamchat_verify_waiting))
            } else {
                Button(stringResource(R.string.teamchat_verify_they_match), { send(OutgoingVerificationViewEvents.ConfirmVerification) })
                TextButton(stringResource(R.string.teamchat_verify_they_dont_match), { send(OutgoingVerificationViewEvents.DeclineVerification) })
            }
        }
        Step.IdentityChanged -> VerificationPage(stringResource(R.string.teamchat_verify_identity_changed), null, modifier) {
            Button(stringResource(R.string.teamchat_verify_trust_new_key), { send(OutgoingVerificationViewEvents.TrustNewIdentity) })
            cancel()
        }
        is Step.TimedOut -> VerificationPage(stringResource(R.string.teamchat_verify_timed_out), null, modifier) {
            // Retry sends the same RequestVerification event as the first request button.
            Button(stringResource(R.string.action_retry), { send(OutgoingVerificationViewEvents.RequestVerification) })
            cancel()
        }
        Step.Completed -> VerificationPage(stringResource(R.string.teamchat_verify_completed), null, modifier) {
            Button(stringResource(R.string.action_done), onDone)
        }
        // Canceled does not use the shared cancel button: Retry sends Reset, and its cancel calls
        // onBack directly, not through cancelOrResetFlow.
        Step.Canceled -> VerificationPage(stringResource(R.string.teamchat_verify_canceled), null, modifier) {
            Button(stringResource(R.string.action_retry), { send(OutgoingVerificationViewEvents.Reset) })
            TextButton(stringResource(R.string.action_cancel), onBack)
        }
        // Keyed on Unit, so onDone runs once while Exit stays composed, not on every
        // recomposition.
        Step.Exit -> LaunchedEffect(Unit) { onDone() }
    }
}
