/*
 * A FlowRedux machine for an incoming verification, fed two kinds of events. The user's choices
 * are handled only in the states that offer them, and the service's reports are handled by the
 * catch-all block in any state. Each state named for an action runs its service call on entry and
 * then moves on by itself, so a presenter only dispatches events and reads the state. The usual
 * path is Initial, AcceptingIncomingVerification, ChallengeReceived, AcceptingChallenge and then
 * Completed, with the second and fourth moves made by service reports. requestAccepted is the one
 * piece of state kept outside State.
 */
package io.element.android.features.verifysession.impl.incoming

import com.freeletics.flowredux.dsl.FlowReduxStateMachine
import dev.zacsweers.metro.Provider
import io.element.android.features.verifysession.impl.TeamChatVerificationSupport
import io.element.android.features.verifysession.impl.util.andLogStateChange
import io.element.android.features.verifysession.impl.util.logReceivedEvents
import io.element.android.features.verifysession.impl.waitForOtherPhone
import io.element.android.libraries.matrix.api.verification.SessionVerificationData
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService

/**
 * The verification another device asked of this one: accepted or ignored here, then the short code
 * that the other device starts is approved or declined here, and the other side's answer ends it.
 */
class IncomingVerificationStateMachine(
    private val sessionVerificationService: RustSessionVerificationService,
    private val support: TeamChatVerificationSupport,
) : FlowReduxStateMachine<IncomingVerificationStateMachine.State, IncomingVerificationStateMachine.Event>(initialState = State.Initial(isCancelled = false)) {
    /** Set once this device told the other one it is ready. */
    var requestAccepted = false

    init {
        spec {
            // Accept and ignore are the only user choices here; service reports still reach the
            // catch-all block below.
            inState<State.Initial> {
                on<Event.AcceptIncomingRequest> { _, state ->
                    state.override { State.AcceptingIncomingVerification.andLogStateChange() }
                }
                on<Event.IgnoreIncomingRequest> { _, state ->
                    state.override { State.RejectingIncomingVerification.andLogStateChange() }
                }
            }
            // A failed accept goes straight to Failure without waiting. If a DidReceiveChallenge
            // arrives during the wait, the state leaves this one and FlowRedux stops this block,
            // so TimedOut is set only when the wait ends with no challenge.
            inState<State.AcceptingIncomingVerification> {
                onEnter { state ->
                    sessionVerificationService.acceptVerificationRequest().fold(
                        onSuccess = {
                            requestAccepted = true
                            // The other device now starts the short code; it is given a while.
                            support.waitForOtherPhone("Request", TeamChatVerificationSupport.STEP_TIMEOUT, nudge = true)
                            state.override { State.TimedOut.andLogStateChange() }
                        },
                        onFailure = { state.override { State.Failure.andLogStateChange() } },
                    )
                }
            }
            // Ends in Initial(isCancelled = true) rather than Canceled, which the presenter takes
            // as its cue to leave.
            inState<State.RejectingIncomingVerification> {
                onEnter { state ->
                    sessionVerificationService.cancelVerification()
                    state.override { State.Initial(isCancelled = true).andLogStateChange() }
                }
            }
            // The challenge data is carried into the next state so the code stays on screen while
            // the answer is sent.
            inState<State.ChallengeReceived> {
                on<Event.AcceptChallenge> { _, state ->
                    state.override { State.AcceptingChallenge(state.snapshot.data).andLogStateChange() }
                }
                on<Event.DeclineChallenge> { _, state ->
                    state.override { State.RejectingChallenge(state.snapshot.data).andLogStateChange() }
                }
            }
            // Follows the same wait pattern as above: the other side's DidAcceptChallenge moves
            // the state to Completed and stops the wait, or else the state ends in TimedOut; a
            // failed approval goes to Failure at once.
            inState<State.AcceptingChallenge> {
                onEnter { state ->
                    if (sessionVerificationService.approveVerification().isFailure) {
                        state.override { State.Failure.andLogStateChange() }
                    } else {
                        // The other device's approval finishes it.
                        support.waitForOtherPhone("Confirmation", TeamChatVerificationSupport.STEP_TIMEOUT, nudge = true)
                        state.override { State.TimedOut.andLogStateChange() }
                    }
                }
            }
            // Ends in Canceled whatever declineVerification returns.
            inState<State.RejectingChallenge> {
                onEnter { state ->
                    sessionVerificationService.declineVerification()
                    state.override { State.Canceled.andLogStateChange() }
                }
            }
            // Reached only from Event.Cancel in a state still under way.
            inState<State.Canceling> {
                onEnter { state ->
                    sessionVerificationService.cancelVerification()
                    state.override { State.Canceled.andLogStateChange() }
                }
            }
            // Matches every State, so these handlers apply whatever the current state is.
            // Event.Cancel is ignored in Initial and in the four end states, and moves any other
            // state to Canceling.
            inState<State> {
                logReceivedEvents()
                // Taken from any state, Initial included, so the newest challenge received
                // replaces whatever is shown.
                on<Event.DidReceiveChallenge> { event, state ->
                    state.override { State.ChallengeReceived(event.data).andLogStateChange() }
                }
                on<Event.DidAcceptChallenge> { _, state ->
                    state.override { State.Completed.andLogStateChange() }
                }
                on<Event.Cancel> { _, state ->
                    when (state.snapshot) {
                        is State.Initial,
                        State.Completed,
                        State.Canceled,
                        State.Failure,
                        State.TimedOut -> state.noChange()
                        else -> state.override { State.Canceling.andLogStateChange() }
                    }
                }
                on<Event.DidCancel> { _, state ->
                    when (state.snapshot) {
                        // The other device withdrew its request before it was answered.
                        is State.Initial -> state.override { State.Initial(isCancelled = true).andLogStateChange() }
                        // A request already being rejected ends through its own onEnter in
                        // Initial(isCancelled = true), and a finished verification stays
                        // Completed; every other state becomes Canceled, for example a DidCancel
                        // during AcceptingChallenge.
                        State.Completed, is State.RejectingIncomingVerification -> state.noChange()
                        else -> state.override { State.Canceled.andLogStateChange() }
                    }
                }
                on<Event.DidFail> { _, state ->
                    when (state.snapshot) {
                        // Once Completed, a late failure report does not undo it; from any other
                        // state it becomes Failure.
                        State.Completed -> state.noChange()
                        else -> state.override { State.Failure.andLogStateChange() }
                    }
                }
            }
        }
    }

    /**
     * The states named as actions run work on entry. Completed, Canceled, Failure and TimedOut
     * have only the catch-all handlers, so a later service report can still move them.
     */
    sealed interface State {
        /** The request as it came; [isCancelled] once it was ignored here or withdrawn there. */
        data class Initial(val isCancelled: Boolean) : State
        data object AcceptingIncomingVerification : State
        data object RejectingIncomingVerification : State
        data class ChallengeReceived(val data: SessionVerificationData) : State
        data class AcceptingChallenge(val data: SessionVerificationData) : State
        data class RejectingChallenge(val data: SessionVerificationData) : State
        data object Canceling : State
        data object Canceled : State
        data object Failure : State
        data object TimedOut : State
        data object Completed : State
    }

    /**
     * AcceptIncomingRequest, IgnoreIncomingRequest, AcceptChallenge, DeclineChallenge and Cancel
     * stand for the user's choices; the Did events stand for the service's reports.
     */
    sealed interface Event {
        data object AcceptIncomingRequest : Event
        data object IgnoreIncomingRequest : Event
        data class DidReceiveChallenge(val data: SessionVerificationData) : Event
        data object AcceptChallenge : Event
        data object DeclineChallenge : Event
        data object DidAcceptChallenge : Event
        data object Cancel : Event
        data object DidCancel : Event
        data object DidFail : Event
    }

    /**
     * invoke builds a new machine from the current provider values each time it is called.
     */
    class MetroFactory(
        private val sessionVerificationService: Provider<RustSessionVerificationService>,
        private val support: Provider<TeamChatVerificationSupport>,
    ) : dev.zacsweers.metro.internal.Factory<IncomingVerificationStateMachine> {
        override fun invoke(): IncomingVerificationStateMachine = newInstance(sessionVerificationService.invoke(), support.invoke())

        companion object {
            fun create(sessionVerificationService: Provider<RustSessionVerificationService>, support: Provider<TeamChatVerificationSupport>) =
                MetroFactory(sessionVerificationService, support)

            fun newInstance(sessionVerificationService: RustSessionVerificationService, support: TeamChatVerificationSupport) =
                IncomingVerificationStateMachine(sessionVerificationService, support)
        }
    }
}
