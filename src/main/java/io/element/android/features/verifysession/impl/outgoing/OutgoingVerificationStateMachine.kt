/*
 * Drives an outgoing session or user verification through request, acceptance, SAS emoji exchange,
 * reply and completion as a FlowRedux state machine, starting from Initial. Incoming events are
 * matched against the current state: each inState block reacts to its own events, while the
 * catch-all block at the end handles cancel, failure and SAS-start events in any state. Calls into
 * the verification and encryption services run as enter effects or inside event handlers. The
 * field currentRequest is shared between handlers and lets the SAS, reply, completion and cancel
 * stages act differently for user verifications. For user verifications, the step waits of those
 * stages can end in TimedOut.
 */
package io.element.android.features.verifysession.impl.outgoing

import com.freeletics.flowredux.dsl.ChangedState
import com.freeletics.flowredux.dsl.FlowReduxStateMachine
import io.element.android.features.verifysession.impl.TeamChatVerificationSupport
import io.element.android.features.verifysession.impl.flushFinalAnswer
import io.element.android.features.verifysession.impl.flushQueuedAnswer
import io.element.android.features.verifysession.impl.util.andLogStateChange
import io.element.android.features.verifysession.impl.util.logReceivedEvents
import io.element.android.features.verifysession.impl.waitForOtherPhone
import io.element.android.libraries.core.bool.orFalse
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.verification.SessionVerificationData
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The opt-in is required by the Flow.timeout call used while waiting for recovery to become
 * enabled.
 */
@OptIn(FlowPreview::class)
class OutgoingVerificationStateMachine(
    private val sessionVerificationService: RustSessionVerificationService,
    private val encryptionService: RustEncryptionService,
    private val chatCheck: TeamChatVerificationChatCheck,
    private val support: TeamChatVerificationSupport,
) : FlowReduxStateMachine<OutgoingVerificationStateMachine.State, OutgoingVerificationStateMachine.Event>(initialState = State.Initial) {

    companion object {
        /**
         * Upper bound on how long the request call may take before the machine moves to TimedOut
         * at the Request step.
         */
        val VERIFICATION_REQUEST_TIMEOUT = 10.minutes
    }

    /**
     * Set when a RequestVerification event is handled in Initial or TimedOut, and read by
     * timeOutForPerson and by the Completed and Canceled effects to tell user verification from
     * own-session verification.
     */
    private var currentRequest: VerificationRequest.Outgoing? = null

    init {
        spec {
            // Only a RequestVerification event leaves Initial; the request is remembered in
            // currentRequest before switching state.
            inState<State.Initial> {
                on<Event.RequestVerification> { event, state ->
                    currentRequest = event.verificationRequest
                    state.override { State.RequestingVerification(event.verificationRequest).andLogStateChange() }
                }
            }

            inState<State.RequestingVerification> {
                onEnter { state ->
                    val verificationRequest = state.snapshot.verificationRequest
                    // withTimeoutOrNull yields null if the service call has not returned after
                    // VERIFICATION_REQUEST_TIMEOUT, otherwise the call's result, whose success or
                    // failure is checked below.
                    val requested = withTimeoutOrNull(VERIFICATION_REQUEST_TIMEOUT) {
                        if (verificationRequest is VerificationRequest.Outgoing.User) {
                            sessionVerificationService.requestUserVerification(verificationRequest.userId)
                        } else {
                            sessionVerificationService.requestCurrentSessionVerification()
                        }
                    }
                    when {
                        // No answer to the request in time
                        requested == null -> state.override {
                            State.TimedOut(verificationRequest, TimedOutStep.Request).andLogStateChange()
                        }
                        // A failed request for another user leads to IdentityChanged so the user
                        // can trust the new identity; a failed own-session request, or any
                        // success, keeps the state and waits for DidAcceptVerificationRequest.
                        requested.isFailure && verificationRequest is VerificationRequest.Outgoing.User -> state.override {
                            State.IdentityChanged(verificationRequest).andLogStateChange()
                        }
                        else -> state.noChange()
                    }
                }

                on<Event.DidAcceptVerificationRequest> { _, state ->
                    state.override { State.VerificationRequestAccepted.andLogStateChange() }
                }
            }

            inState<State.ChatNotReady> {
                on<Event.RequestVerification> { event, state ->
                    state.override { State.RequestingVerification(event.verificationRequest).andLogStateChange() }
                }
            }

            // Trusting the new identity pins it for the user id, then restarts the request with
            // the same verification request.
            inState<State.IdentityChanged> {
                on<Event.TrustNewIdentity> { _, state ->
                    val verificationRequest = state.snapshot.verificationRequest
                    encryptionService.pinUserIdentity(verificationRequest.userId)
                    state.override { State.RequestingVerification(verificationRequest).andLogStateChange() }
                }
            }

            // Entering TimedOut cancels the running verification once; a new RequestVerification
            // starts over and replaces currentRequest.
            inState<State.TimedOut> {
                onEnterEffect {
                    sessionVerificationService.cancelVerification()
                }
                on<Event.RequestVerification> { event, state ->
                    currentRequest = event.verificationRequest
                    state.override { State.RequestingVerification(event.verificationRequest).andLogStateChange() }
                }
            }

            inState<State.StartingSasVerification> {
                onEnterEffect {
                    // Starting SAS is an effect, so the state stays StartingSasVerification until
                    // a challenge arrives or the catch-all block moves it to
                    // SasVerificationStarted.
                    sessionVerificationService.startVerification()
                }

                on<Event.DidReceiveChallenge> { event, state ->
                    state.override { State.Verifying.ChallengeReceived(event.data).andLogStateChange() }
                }

                // For a user verification this races a Pictures step wait against incoming events;
                // FlowRedux cancels the onEnter coroutine when the state changes, so the timeout
                // only applies if no challenge came first. For own-session requests
                // timeOutForPerson suspends until the state changes.
                onEnter { state ->
                    timeOutForPerson(TimedOutStep.Pictures) { timedOut ->
                        state.override { timedOut.andLogStateChange() }
                    }
                }
            }

            inState<State.VerificationRequestAccepted> {
                on<Event.StartSasVerification> { _, state ->
                    state.override { State.StartingSasVerification.andLogStateChange() }
                }
            }

            // Completion and cancellation effects only run the support calls when the remembered
            // request is a user verification.
            inState<State.Completed> {
                onEnterEffect {
                    if (currentRequest is VerificationRequest.Outgoing.User) {
                        support.flushFinalAnswer()
                    }
                }
            }

            inState<State.Canceled> {
                onEnterEffect {
                    if (currentRequest is VerificationRequest.Outgoing.User) {
                        support.flushQueuedAnswer()
                    }
                }
                on<Event.Reset> { _, state ->
                    sessionVerificationService.reset(shouldEndHttpCall = false)
                    state.override { State.Initial.andLogStateChange() }
                }
            }
            // Reached from any state via DidStartSasVerification in the catch-all block; it waits
            // for the challenge with the same Pictures step wait as StartingSasVerification.
            inState<State.SasVerificationStarted> {
                on<Event.DidReceiveChallenge> { event, state ->
                    state.override { State.Verifying.ChallengeReceived(event.data).andLogStateChange() }
                }
                onEnter { state ->
                    timeOutForPerson(TimedOutStep.Pictures) { timedOut ->
                        state.override { timedOut.andLogStateChange() }
                    }
                }
            }
            // Both choices keep the challenge data and differ only in the accept flag that
            // Replying uses.
            inState<State.Verifying.ChallengeReceived> {
                on<Event.AcceptChallenge> { _, state ->
                    state.override { State.Verifying.Replying(state.snapshot.data, accept = true).andLogStateChange() }
                }
                on<Event.DeclineChallenge> { _, state ->
                    state.override { State.Verifying.Replying(state.snapshot.data, accept = false).andLogStateChange() }
                }
            }
            inState<State.Verifying.Replying> {
                // The flag picks approveVerification or declineVerification, called once on
                // entering Replying.
                onEnterEffect { replying ->
                    if (replying.accept) {
                        sessionVerificationService.approveVerification()
                    } else {
                        sessionVerificationService.declineVerification()
                    }
                }
                onEnter { state ->
                    // Only an accepted challenge waits for the other side to confirm
                    if (!state.snapshot.accept) {
                        // A declined challenge has nothing left to wait for, so the block suspends
                        // until a cancel or fail event moves the state on.
                        awaitCancellation()
                    } else {
                        timeOutForPerson(TimedOutStep.Confirmation) { timedOut ->
                            state.override { timedOut.andLogStateChange() }
                        }
                    }
                }
                on<Event.DidAcceptChallenge> { _, state ->
                    val hasBackup = encryptionService.doesBackupExistOnServer().getOrNull().orFalse()
                    if (hasBackup) {
                        // Give the recovery state a short time to become enabled before completing
                        try {
                            // Waits at most 10 seconds for the recovery state to reach ENABLED;
                            // Flow.timeout throws TimeoutCancellationException, which is caught so
                            // the state still becomes Completed.
                            encryptionService.recoveryStateStateFlow
                                .filter { it == RecoveryState.ENABLED }
                                .timeout(10.seconds)
                                .first()
                        } catch (e: TimeoutCancellationException) {
                            // Complete anyway
                        }
                    }
                    state.override { State.Completed.andLogStateChange() }
                }
            }
            // Matches every state, so these handlers apply wherever the machine is, and every
            // received event gets logged.
            inState<State> {
                logReceivedEvents()
                on<Event.DidStartSasVerification> { _, state ->
                    state.override { State.SasVerificationStarted.andLogStateChange() }
                }
                on<Event.Cancel> { _, state ->
                    when (state.snapshot) {
                        // These states have no running verification in the service, so they switch
                        // to Canceled directly; any other state first cancels the verification in
                        // the service.
                        State.Initial,
                        State.Completed,
                        is State.Canceled,
                        is State.ChatNotReady,
                        is State.IdentityChanged,
                        is State.TimedOut -> state.override { State.Canceled.andLogStateChange() }
                        else -> {
                            sessionVerificationService.cancelVerification()
                            state.override { State.Canceled.andLogStateChange() }
                        }
                    }
                }
                on<Event.DidCancel> { _, state ->
                    state.override { State.Canceled.andLogStateChange() }
                }
                on<Event.DidFail> { _, state ->
                    state.override { State.Canceled.andLogStateChange() }
                }
            }
        }
    }

    /**
     * Waits for the other phone during [step] of a user verification and then hands a [State.TimedOut] to [transition].
     * Suspends forever when the current request is not a user verification.
     */
    private suspend fun timeOutForPerson(step: TimedOutStep, transition: (State) -> ChangedState<State>): ChangedState<State> {
        // awaitCancellation returns Nothing, so for a missing or own-session request the function
        // never returns and no TimedOut is produced.
        val user = currentRequest as? VerificationRequest.Outgoing.User ?: awaitCancellation()
        support.waitForOtherPhone(step.name, TeamChatVerificationSupport.STEP_TIMEOUT, nudge = true)
        // The TimedOut state carries the user request and the step that ran out, e.g. Confirmation
        // when waiting after an accepted challenge.
        return transition(State.TimedOut(user, step))
    }

    /**
     * States of the verification flow; data classes carry what later steps need, such as the
     * request to retry or the challenge to answer.
     */
    sealed interface State {
        data object Initial : State
        data class RequestingVerification(val verificationRequest: VerificationRequest.Outgoing) : State
        data class ChatNotReady(val verificationRequest: VerificationRequest.Outgoing, val chat: TeamChatVerificationChat) : State
        data class IdentityChanged(val verificationRequest: VerificationRequest.Outgoing.User) : State {
            /**
             * Only the hash is based on the user id; equality stays the generated comparison of
             * the whole request.
             */
            override fun hashCode(): Int = verificationRequest.userId.hashCode()
        }
        data class TimedOut(val verificationRequest: VerificationRequest.Outgoing, val step: TimedOutStep) : State
        data object VerificationRequestAccepted : State
        data object StartingSasVerification : State
        data object SasVerificationStarted : State
        sealed interface Verifying : State {
            data class ChallengeReceived(val data: SessionVerificationData) : Verifying
            /**
             * accept records whether the user approved or declined the shown challenge, which
             * decides both the service call and whether a Confirmation wait starts.
             */
            data class Replying(val data: SessionVerificationData, val accept: Boolean) : Verifying
        }
        data object Completed : State
        data object Canceled : State
        /** The flow is left: the screen closes. */
        data object Exit : State
    }

    /**
     * Events come from the user (request, accept, decline, cancel, reset) and from the service
     * (Did… callbacks), and are only acted on in states that handle them.
     */
    sealed interface Event {
        data class RequestVerification(val verificationRequest: VerificationRequest.Outgoing) : Event
        data object DidAcceptVerificationRequest : Event
        data object TrustNewIdentity : Event
        data object StartSasVerification : Event
        data object DidStartSasVerification : Event
        data class DidReceiveChallenge(val data: SessionVerificationData) : Event
        data object AcceptChallenge : Event
        data object DeclineChallenge : Event
        data object DidAcceptChallenge : Event
        data object Cancel : Event
        data object DidCancel : Event
        data object DidFail : Event
        data object Reset : Event
    }
}
