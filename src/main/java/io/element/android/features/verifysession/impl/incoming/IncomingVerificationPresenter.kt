/*
 * Drives the screen of a request that another device sent. present() runs one collector that turns
 * the service's reports into events for the injected machine, builds the step from the machine's
 * state and the asking device's sign-in time, and returns a sink that dispatches the view's
 * choices. Two coroutine scopes are in play: the composition's, which ends when the screen leaves,
 * and the session's, used only for a cancel that has to outlive the screen. Instances come from
 * Factory.Impl, which defers to MetroFactory so that the per-request values join the injected
 * services.
 */
package io.element.android.features.verifysession.impl.incoming

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import com.freeletics.flowredux.compose.rememberStateAndDispatch
import dev.zacsweers.metro.Provider
import io.element.android.features.space.impl.root.SpaceViewKtExternalSyntheticLambda0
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
    /**
     * Takes only the values known per request; MetroFactory supplies the rest.
     */
    fun interface Factory {
        fun create(verificationRequest: VerificationRequest.Incoming, navigator: IncomingVerificationNavigator): IncomingVerificationPresenter

        /**
         * Each call goes through MetroFactory.invoke, which reads every provider again for the new
         * presenter.
         */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(verificationRequest: VerificationRequest.Incoming, navigator: IncomingVerificationNavigator) =
                delegateFactory.invoke(verificationRequest, navigator)
        }
    }

    /**
     * Keeps providers, not values, so nothing is read until a presenter is built.
     */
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
        // Jobs launched on this scope stop when the screen leaves composition.
        val scope = rememberCoroutineScope()
        // The state is null until the machine first emits; GoBack treats null like an unanswered
        // request.
        val stateAndDispatch = stateMachine.rememberStateAndDispatch()
        val machineState by stateAndDispatch.state
        // Keyed on Unit, so a single collector lives as long as the screen and dispatches the
        // reports in the order they arrive.
        LaunchedEffect(Unit) {
            sessionVerificationService.verificationFlowState.collect { flowState ->
                when (flowState) {
                    is VerificationFlowState.DidReceiveVerificationData -> Event.DidReceiveChallenge(flowState.data)
                    // DidFinish means both sides approved, so it counts as the challenge accepted;
                    // any report not listed becomes null and is dropped.
                    VerificationFlowState.DidFinish -> Event.DidAcceptChallenge
                    VerificationFlowState.DidCancel -> Event.DidCancel
                    VerificationFlowState.DidFail -> Event.DidFail
                    else -> null
                }?.let { stateMachine.dispatch(it) }
            }
        }
        val current = machineState
        // Runs again on each state change and leaves only for Initial(isCancelled = true), which
        // is reached when the request was ignored here or withdrawn by the other device.
        LaunchedEffect(current) {
            if (current is State.Initial && current.isCancelled) navigator.onFinish()
        }
        // The asking device's name comes with the request; its last sign-in is looked up.
        val device by produceState<Pair<String?, Long>?>(null) {
            value = sessionVerificationService.deviceDetails(verificationRequest.senderId, verificationRequest.deviceId)
        }
        // With no details yet, or none found, this is the empty string, which the view hides.
        val formattedSignInTime = device?.second?.let { dateFormatter.format(it) }.orEmpty()
        // A result that is not a Step throws ClassCastException here.
        val step = SpaceViewKtExternalSyntheticLambda0(this, stateAndDispatch, formattedSignInTime, 28).invoke() as IncomingVerificationState.Step
        // The sink is rebuilt on each recomposition, so GoBack decides on the step and state of
        // the pass the user saw.
        return IncomingVerificationState(step, verificationRequest) { event ->
            when (event) {
                // These only dispatch; if the current state has no handler for the event, the
                // event has no effect.
                IncomingVerificationViewEvents.AcceptIncomingRequest -> scope.launch { stateMachine.dispatch(Event.AcceptIncomingRequest) }
                IncomingVerificationViewEvents.IgnoreIncomingRequest -> scope.launch { stateMachine.dispatch(Event.IgnoreIncomingRequest) }
                IncomingVerificationViewEvents.ConfirmVerification -> scope.launch { stateMachine.dispatch(Event.AcceptChallenge) }
                IncomingVerificationViewEvents.DeclineVerification -> scope.launch { stateMachine.dispatch(Event.DeclineChallenge) }
                IncomingVerificationViewEvents.GoBack -> when (step) {
                    // A running verification is cancelled on the other device too, even once this screen is gone.
                    is IncomingVerificationState.Step.Initial, is IncomingVerificationState.Step.Verifying ->
                        if (current == null || (current is State.Initial && !current.isCancelled)) {
                            // Ignoring goes through RejectingIncomingVerification to
                            // Initial(isCancelled = true), and the effect keyed on the state then
                            // calls onFinish.
                            scope.launch { stateMachine.dispatch(Event.IgnoreIncomingRequest) }
                        } else {
                            // Uses the session scope, so the cancel is not tied to this screen's
                            // scope, which ends when the screen leaves composition.
                            sessionCoroutineScope.launch { sessionVerificationService.cancelVerification() }
                            navigator.onFinish()
                        }
                    else -> navigator.onFinish()
                }
            }
        }
    }
}
