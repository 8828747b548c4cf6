package io.element.android.libraries.teamchat.devices

/**
 * New-phone approval-request state machine (Team Chat).
 *
 * The engine is a pure function (state, event) → newState.
 *
 * Transition table:
 * ```
 * (NotRequired, VerifiedWithRecoveryKey(requiresApproval, ...))
 *   requiresApproval?  → Pending(newRequestId, now)
 *   !requiresApproval? → NotRequired
 *
 * Pending(requestId, since), ResponseReceived(approved=true, requestId matches) → Approved
 * Pending(requestId, since), ResponseReceived(approved=false)                   → Pending (stays)
 * Pending, LostPhoneRecoveryDone                  → Approved
 *
 * Pending  → VerifiedWithRecoveryKey  → Pending (no-op)
 * Approved → VerifiedWithRecoveryKey  → Approved (no-op)
 * ```
 */
object TeamChatNewPhoneApprovalMachine {

    /** Approval state. */
    sealed interface State {
        /** No new-phone approval needed. */
        data object NotRequired : State

        /** Waiting for a trusted device to approve. [requestId] is the outstanding request id. */
        data class Pending(val requestId: String, val sinceMs: Long) : State

        /** Access granted — either an approving response was received or lost-phone recovery completed. */
        data object Approved : State
    }

    /** Events that can cause a transition out of [State]. */
    sealed interface Event {
        /**
         * The recovery-key verification completed successfully.
         * [newRequestId] is used as the request id when approval is required.
         */
        data class VerifiedWithRecoveryKey(
            val requiresApproval: Boolean?,
            val newRequestId: String,
            val nowMs: Long,
        ) : Event

        /** An [ApprovalResponse] arrived; matched against the pending request id. */
        data class ResponseReceived(val response: ApprovalResponse) : Event

        /** The user completed lost-phone recovery. */
        data object LostPhoneRecoveryDone : Event
    }

    /**
     * Reduces [state] given [event].
     *
     * @return the new state; unchanged if the event is irrelevant to the current state.
     */
    fun reduce(state: State, event: Event): State = when (event) {
        is Event.VerifiedWithRecoveryKey -> when (state) {
            is State.Pending -> state  // already pending, ignore re-verification
            is State.Approved -> state // already approved, ignore
            else -> when (event.requiresApproval == true) {
                // A null requiresApproval is treated like false, so an unknown policy never blocks
                // the user in Pending.
                true -> State.Pending(requestId = event.newRequestId, sinceMs = event.nowMs)
                false -> State.NotRequired
            }
        }

        is Event.ResponseReceived -> when (state) {
            is State.Pending -> when {
                // A response counts only when its requestId matches the outstanding one, so
                // replies to an earlier request cannot approve this one.
                event.response.requestId == state.requestId && event.response.approved ->
                    State.Approved
                // A denial leaves the same request pending; it never moves to NotRequired or
                // discards the requestId.
                event.response.requestId == state.requestId && !event.response.approved ->
                    state // stays pending
                else -> state // different requestId, ignore
            }
            else -> state
        }

        // Recovery approves only from Pending; from NotRequired it changes nothing, so it cannot
        // create an Approved state on its own.
        Event.LostPhoneRecoveryDone -> when (state) {
            is State.Pending -> State.Approved
            else -> state
        }
    }
}
