/*
 * Runs the screen of a verification this device starts, with one OutgoingVerificationStateMachine
 * per presenter. present() feeds the service's reports into that machine on a collector that lives
 * with the screen, and dispatches each view event on the composition's scope. The step comes from
 * the machine's state through toVerificationStep. The exception is this device's own verification,
 * where the session's verified status takes over: an unknown status shows loading and a verified
 * one shows the end.
 */
package io.element.android.features.verifysession.impl.outgoing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.features.verifysession.impl.TeamChatVerificationSupport
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine.Event
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine.State
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import kotlinx.coroutines.launch

/**
 * The screen of a verification this device asks for, of itself by another device of the account or
 * of another person: what the service reports is handed to the [OutgoingVerificationStateMachine],
 * whose state the screen shows. A device already verified has nothing to do here unless
 * [showDeviceVerifiedScreen].
 */
class OutgoingVerificationPresenter(
    val showDeviceVerifiedScreen: Boolean,
    val verificationRequest: VerificationRequest.Outgoing,
    private val sessionVerificationService: RustSessionVerificationService,
    encryptionService: RustEncryptionService,
    chatCheck: TeamChatVerificationChatCheck,
    support: TeamChatVerificationSupport,
) : Presenter<OutgoingVerificationState> {
    /**
     * Built here rather than injected, so each presenter has a machine of its own.
     */
    private val stateMachine = OutgoingVerificationStateMachine(sessionVerificationService, encryptionService, chatCheck, support)

    /**
     * Takes only the values known per request.
     */
    fun interface Factory {
        fun create(showDeviceVerifiedScreen: Boolean, verificationRequest: VerificationRequest.Outgoing): OutgoingVerificationPresenter

        // Goes through MetroFactory.invoke, which reads every provider again for the new
        // presenter.
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(showDeviceVerifiedScreen: Boolean, verificationRequest: VerificationRequest.Outgoing) =
                delegateFactory.invoke(showDeviceVerifiedScreen, verificationRequest)
        }
    }

    class MetroFactory(
        private val sessionVerificationService: Provider<RustSessionVerificationService>,
        private val encryptionService: Provider<RustEncryptionService>,
        private val chatCheck: Provider<TeamChatVerificationChatCheck>,
        private val support: Provider<TeamChatVerificationSupport>,
    ) {
        fun invoke(showDeviceVerifiedScreen: Boolean, verificationRequest: VerificationRequest.Outgoing) = newInstance(
            showDeviceVerifiedScreen, verificationRequest, sessionVerificationService.invoke(), encryptionService.invoke(), chatCheck.invoke(), support.invoke(),
        )

        companion object {
            fun create(
                sessionVerificationService: Provider<RustSessionVerificationService>,
                encryptionService: Provider<RustEncryptionService>,
                chatCheck: Provider<TeamChatVerificationChatCheck>,
                support: Provider<TeamChatVerificationSupport>,
            ) = MetroFactory(sessionVerificationService, encryptionService, chatCheck, support)

            fun newInstance(
                showDeviceVerifiedScreen: Boolean,
                verificationRequest: VerificationRequest.Outgoing,
                sessionVerificationService: RustSessionVerificationService,
                encryptionService: RustEncryptionService,
                chatCheck: TeamChatVerificationChatCheck,
                support: TeamChatVerificationSupport,
            ) = OutgoingVerificationPresenter(showDeviceVerifiedScreen, verificationRequest, sessionVerificationService, encryptionService, chatCheck, support)
        }
    }

    @Composable
    override fun present(): OutgoingVerificationState {
        val scope = rememberCoroutineScope()
        // remember keeps one flow across recompositions; State.Initial is shown until that flow
        // emits.
        val machineState by remember { stateMachine.state }.collectAsState(State.Initial)
        // collectAsState is called without an initial value, so sessionVerifiedStatus is a
        // StateFlow and its current value is read at once.
        val verifiedStatus by sessionVerificationService.sessionVerifiedStatus.collectAsState()
        // One collector runs for the screen's lifetime; reports not mapped below become null and
        // are dropped.
        LaunchedEffect(Unit) {
            sessionVerificationService.verificationFlowState.collect { flowState ->
                when (flowState) {
                    VerificationFlowState.DidAcceptVerificationRequest -> Event.DidAcceptVerificationRequest
                    VerificationFlowState.DidStartSasVerification -> Event.DidStartSasVerification
                    is VerificationFlowState.DidReceiveVerificationData -> Event.DidReceiveChallenge(flowState.data)
                    // The other side's approval, DidFinish, is what the machine treats as the
                    // challenge accepted.
                    VerificationFlowState.DidFinish -> Event.DidAcceptChallenge
                    VerificationFlowState.DidCancel -> Event.DidCancel
                    VerificationFlowState.DidFail -> Event.DidFail
                    else -> null
                }?.let { stateMachine.dispatch(it) }
            }
        }
        // Another person's verification depends on the machine alone.
        val step = when (verificationRequest) {
            // For this device's own verification, the session status comes first. For example,
            // with status NotVerified and machine state State.Verifying.Replying, the step is
            // Verifying with isWaiting true.
            VerificationRequest.Outgoing.CurrentSession -> when (verifiedStatus) {
                SessionVerifiedStatus.Unknown -> OutgoingVerificationState.Step.Loading
                SessionVerifiedStatus.NotVerified -> toVerificationStep(machineState)
                // Verified before this screen did anything: there is nothing to do unless that is to be shown.
                SessionVerifiedStatus.Verified -> if (machineState == State.Initial && !showDeviceVerifiedScreen) {
                    OutgoingVerificationState.Step.Exit
                } else {
                    // Any other verified case, including a verification that just finished on this
                    // screen, shows Completed whatever the machine's state.
                    OutgoingVerificationState.Step.Completed
                }
            }
            is VerificationRequest.Outgoing.User -> toVerificationStep(machineState)
        }
        // The sink maps every view event to one machine event, and RequestVerification carries
        // this screen's request.
        return OutgoingVerificationState(step, verificationRequest) { event ->
            val machineEvent = when (event) {
                OutgoingVerificationViewEvents.RequestVerification -> Event.RequestVerification(verificationRequest)
                OutgoingVerificationViewEvents.StartSasVerification -> Event.StartSasVerification
                OutgoingVerificationViewEvents.ConfirmVerification -> Event.AcceptChallenge
                OutgoingVerificationViewEvents.DeclineVerification -> Event.DeclineChallenge
                OutgoingVerificationViewEvents.TrustNewIdentity -> Event.TrustNewIdentity
                OutgoingVerificationViewEvents.Cancel -> Event.Cancel
                OutgoingVerificationViewEvents.Reset -> Event.Reset
            }
            // Dispatched on the composition's scope, so a dispatch not yet done when the screen
            // leaves is cancelled.
            scope.launch { stateMachine.dispatch(machineEvent) }
        }
    }

    /**
     * Exhaustive over State, so a new state does not compile until it is given a step. The four
     * states from requesting through SAS started all map to AwaitingOtherDeviceResponse.
     */
    fun toVerificationStep(state: State): OutgoingVerificationState.Step = when (state) {
        State.Initial -> OutgoingVerificationState.Step.Initial
        is State.RequestingVerification,
        is State.ChatNotReady,
        State.StartingSasVerification,
        State.SasVerificationStarted -> OutgoingVerificationState.Step.AwaitingOtherDeviceResponse
        is State.IdentityChanged -> OutgoingVerificationState.Step.IdentityChanged
        is State.TimedOut -> OutgoingVerificationState.Step.TimedOut(state.step)
        // An accepted request maps to Ready. The two Verifying states below keep the challenge
        // data, and isWaiting is true only for Replying.
        State.VerificationRequestAccepted -> OutgoingVerificationState.Step.Ready
        is State.Verifying.ChallengeReceived -> OutgoingVerificationState.Step.Verifying(state.data, isWaiting = false)
        is State.Verifying.Replying -> OutgoingVerificationState.Step.Verifying(state.data, isWaiting = true)
        State.Completed -> OutgoingVerificationState.Step.Completed
        State.Canceled -> OutgoingVerificationState.Step.Canceled
        State.Exit -> OutgoingVerificationState.Step.Exit
    }
}
