package io.element.android.features.verifysession.impl.incoming

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine.Event
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine.State
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The screen of a verification another device asked of this one: what the service reports is handed
 * to [stateMachine], whose state the screen shows; an ignored or withdrawn request leaves the screen.
 */
class IncomingVerificationPresenter(
    val verificationRequest: VerificationRequest.Incoming,
    val navigator: IncomingVerificationNavigator,
    private val sessionCoroutineScope: CoroutineScope,
    private val sessionVerificationService: RustSessionVerificationService,
    private val stateMachine: IncomingVerificationStateMachine,
    private val dateFormatter: DefaultDateFormatter,
) : Presenter<IncomingVerificationState> {
    fun interface Factory {
        fun create(verificationRequest: VerificationRequest.Incoming, navigator: IncomingVerificationNavigator): IncomingVerificationPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(verificationRequest: VerificationRequest.Incoming, navigator: IncomingVerificationNavigator) =
                delegateFactory.invoke(verificationRequest, navigator)
        }
    }

    class MetroFactory(
        private val sessionCoroutineScope: Provider<CoroutineScope>,
        private val sessionVerificationService: Provider<RustSessionVerificationService>,
        private val stateMachine: Provider<IncomingVerificationStateMachine>,
        private val dateFormatter: Provider<DefaultDateFormatter>,
    ) {
        fun invoke(verificationRequest: VerificationRequest.Incoming, navigator: IncomingVerificationNavigator) = newInstance(
            verificationRequest, navigator, sessionCoroutineScope.invoke(), sessionVerificationService.invoke(), stateMachine.invoke(), dateFormatter.invoke(),
        )

        companion object {
            fun create(
                sessionCoroutineScope: Provider<CoroutineScope>,
                sessionVerificationService: Provider<RustSessionVerificationService>,
                stateMachine: Provider<IncomingVerificationStateMachine>,
                dateFormatter: Provider<DefaultDateFormatter>,
            ) = MetroFactory(sessionCoroutineScope, sessionVerificationService, stateMachine, dateFormatter)

            fun newInstance(
                verificationRequest: VerificationRequest.Incoming,
                navigator: IncomingVerificationNavigator,
                sessionCoroutineScope: CoroutineScope,
                sessionVerificationService: RustSessionVerificationService,
                stateMachine: IncomingVerificationStateMachine,
                dateFormatter: DefaultDateFormatter,
            ) = IncomingVerificationPresenter(verificationRequest, navigator, sessionCoroutineScope, sessionVerificationService, stateMachine, dateFormatter)
        }
    }

    @Composable
    override fun present(): IncomingVerificationState {
        val scope = rememberCoroutineScope()
        val machineState by remember { stateMachine.state }.collectAsState(null)
        LaunchedEffect(Unit) {
            sessionVerificationService.verificationFlowState.collect { flowState ->
                when (flowState) {
                    is VerificationFlowState.DidReceiveVerificationData -> Event.DidReceiveChallenge(flowState.data)
                    VerificationFlowState.DidFinish -> Event.DidAcceptChallenge
                    VerificationFlowState.DidCancel -> Event.DidCancel
                    VerificationFlowState.DidFail -> Event.DidFail
                    else -> null
                }?.let { stateMachine.dispatch(it) }
            }
        }
        val current = machineState
        LaunchedEffect(current) {
            if (current is State.Initial && current.isCancelled) navigator.onFinish()
        }
        val device by produceState<Pair<String?, Long>?>(null) {
            value = sessionVerificationService.deviceDetails(verificationRequest.senderId, verificationRequest.deviceId)
        }
        val step = when (current) {
            null, is State.Initial, State.AcceptingIncomingVerification, State.RejectingIncomingVerification -> IncomingVerificationState.Step.Initial(
                deviceDisplayName = device?.first,
                deviceId = verificationRequest.deviceId,
                formattedSignInTime = device?.second?.let { dateFormatter.format(it) }.orEmpty(),
                isWaiting = current == State.AcceptingIncomingVerification || current == State.RejectingIncomingVerification,
            )
            is State.ChallengeReceived -> IncomingVerificationState.Step.Verifying(current.data, isWaiting = false)
            is State.AcceptingChallenge -> IncomingVerificationState.Step.Verifying(current.data, isWaiting = true)
            is State.RejectingChallenge -> IncomingVerificationState.Step.Verifying(current.data, isWaiting = true)
            State.Completed -> IncomingVerificationState.Step.Completed
            State.Canceling, State.Failure -> IncomingVerificationState.Step.Failure
            State.Canceled -> IncomingVerificationState.Step.Canceled
            State.TimedOut -> IncomingVerificationState.Step.TimedOut
        }
        return IncomingVerificationState(step, verificationRequest) { event ->
            when (event) {
                IncomingVerificationViewEvents.AcceptIncomingRequest -> scope.launch { stateMachine.dispatch(Event.AcceptIncomingRequest) }
                IncomingVerificationViewEvents.IgnoreIncomingRequest -> scope.launch { stateMachine.dispatch(Event.IgnoreIncomingRequest) }
                IncomingVerificationViewEvents.ConfirmVerification -> scope.launch { stateMachine.dispatch(Event.AcceptChallenge) }
                IncomingVerificationViewEvents.DeclineVerification -> scope.launch { stateMachine.dispatch(Event.DeclineChallenge) }
                IncomingVerificationViewEvents.GoBack -> when (step) {
                    // A running verification is cancelled on the other device too, even once this screen is gone.
                    is IncomingVerificationState.Step.Initial, is IncomingVerificationState.Step.Verifying ->
                        if (current == null || (current is State.Initial && !current.isCancelled)) {
                            scope.launch { stateMachine.dispatch(Event.IgnoreIncomingRequest) }
                        } else {
                            sessionCoroutineScope.launch { sessionVerificationService.cancelVerification() }
                            navigator.onFinish()
                        }
                    else -> navigator.onFinish()
                }
            }
        }
    }
}
