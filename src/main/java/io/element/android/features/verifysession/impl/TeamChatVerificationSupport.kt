package io.element.android.features.verifysession.impl

import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * What the verification flow needs from the rest of the client: whether a check in person is
 * needed ([isIdentityChanged]), fetching what the other side answered ([nudgeSync]), and accepting
 * the new security key ([trustNewIdentity]).
 */
interface TeamChatVerificationSupport {
    /** Base interval between sync nudges while waiting; an infinite value disables nudging. */
    val nudgeInterval: Duration
        get() = 5.seconds

    /** Whether the other user's identity is in verification violation. */
    suspend fun isIdentityChanged(otherUserId: UserId): Boolean

    /** Asks the running sync to fetch new events. */
    suspend fun nudgeSync()

    /** Withdraws the verification of the other user so the new security key is accepted. */
    suspend fun trustNewIdentity(otherUserId: UserId): Result<Unit>

    companion object {
        /** How long a verification in person waits for the other phone at one step. */
        val STEP_TIMEOUT = 2.minutes
    }
}

private val FINAL_NUDGE_DELAY = 2.seconds

/** Nudges the sync twice, a short delay apart, so the last answer gets through. */
suspend fun TeamChatVerificationSupport.flushFinalAnswer() {
    // An infinite nudge interval turns nudging off, so neither nudge is sent.
    if (!nudgeInterval.isFinite()) return
    nudgeSync()
    // A second nudge after a short pause picks up an answer that arrived just after the first
    // sync.
    delay(FINAL_NUDGE_DELAY)
    nudgeSync()
}

/**
 * Single nudge, skipped when nudging is turned off.
 */
suspend fun TeamChatVerificationSupport.flushQueuedAnswer() {
    if (nudgeInterval.isFinite()) {
        nudgeSync()
    }
}

/** Nudges the sync forever, doubling the wait each time up to eight times the base interval. */
suspend fun TeamChatVerificationSupport.nudgeWithBackoff(step: String): Nothing {
    var interval = nudgeInterval
    // Ceiling on the backoff; with a 5 s base the waits run 5, 10, 20, 40, 40, ... seconds.
    val maxInterval = nudgeInterval * 8
    while (true) {
        delay(interval)
        Timber.d("TeamChat: verification: still waiting in step $step, nudging the sync")
        nudgeSync()
        // Doubling after each nudge; the cap keeps the wait from growing without bound.
        interval = (interval * 2).coerceAtMost(maxInterval)
    }
}

/**
 * Waits until cancelled, or until [timeout] has passed, optionally nudging the sync meanwhile.
 * Returns only on timeout.
 */
suspend fun TeamChatVerificationSupport.waitForOtherPhone(step: String, timeout: Duration, nudge: Boolean) {
    // An infinite timeout cannot go to withTimeoutOrNull as a deadline, so this branch never
    // returns and leaves only by cancellation.
    if (!timeout.isFinite()) {
        if (nudge && nudgeInterval.isFinite()) {
            nudgeWithBackoff(step)
        }
        awaitCancellation()
    }
    // Null on timeout; the block itself never completes, so reaching the log below always means
    // the timeout passed.
    withTimeoutOrNull(timeout) {
        if (nudge && nudgeInterval.isFinite()) {
            nudgeWithBackoff(step)
        } else {
            awaitCancellation()
        }
    }
    Timber.w("TeamChat: verification: step $step timed out after $timeout")
}
