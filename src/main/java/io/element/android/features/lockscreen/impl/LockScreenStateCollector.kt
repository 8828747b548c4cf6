package io.element.android.features.lockscreen.impl

import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.impl.inactivity.InactivityLockOption
import io.element.android.libraries.core.TeamChatAppHandoff
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import timber.log.Timber

/** An [FlowCollector] which upon receipt of a new [value] of any type will update its parent [service]. */
class LockScreenStateCollector(
    private val service: DefaultLockScreenService,
    private val classId: Int,
) : FlowCollector<Any> {
    /**
     * classId picks the meaning of value, and each branch casts it, so a value of the wrong type
     * throws ClassCastException.
     */
    override suspend fun emit(value: Any) {
        when (classId) {
            0 -> {
                if (value as Boolean) service.lock()
            }
            1 -> {
                val active = value as Boolean
                if (active) {
                    // The app is in the foreground; cancel any in-progress lock job.
                    service.lockJob?.cancel()
                    service.lockJob = null
                    // Back from a system screen the app opened: unlocked again within its grace period
                    DefaultLockScreenServiceCallback(0, service, DefaultLockScreenService::class.java, "unlockIfBackFromSystemScreen", "unlockIfBackFromSystemScreen()V", 0, 0).invoke()
                } else {
                    val announcedAt = TeamChatAppHandoff.announcedAt
                    // Cleared before the check so that one announced handoff covers only a single
                    // move to the background.
                    TeamChatAppHandoff.announcedAt = null
                    // A handoff announced less than 10 seconds ago means the app is waiting for its result
                    val isAwaitingAuthenticationResult = announcedAt != null &&
                        (System.nanoTime() - announcedAt) in 0L until 10_000_000_000L
                    TeamChatAppHandoff.isAwaitingResult = isAwaitingAuthenticationResult
                    // The app is going to background
                    if (service.isPinCodeSet != false) {
                        // Read before lock() runs, since lock() changes the state being compared.
                        val wasUnlocked = service._lockState.value == LockScreenLockState.Unlocked
                        val gracePeriod = Duration.ZERO
                        if (!isAwaitingAuthenticationResult && gracePeriod.isPositive()) {
                            // Cancelling first keeps at most one delayed lock pending.
                            service.lockJob?.cancel()
                            service.lockJob = service.coroutineScope.launch {
                                delay(gracePeriod)
                                service.lock()
                            }
                        } else {
                            service.lock()
                            if (isAwaitingAuthenticationResult && wasUnlocked) {
                                // Records when the app locked while waiting for a handoff result,
                                // and only if it had been unlocked.
                                service.systemScreenLockMark = service.timeSource.markNow()
                            }
                        }
                    }
                }
            }
            2 -> {
                value as Unit
                // Pin code must be set and no other lock screen must be currently shown
                if (service.isPinCodeSet == true && service.pinScreenVisibility.shownCount <= 0) {
                    Timber.d("Locking the app: the phone was put face down or in a pocket")
                    service.lock()
                }
            }
            3 -> {
                val inactivityLockTimer = service.inactivityLockTimer
                val minutes = InactivityLockOption.fromMinutes((value as Number).toInt()).minutes
                // Zero minutes disables the timer, so it becomes null. For example, 5 becomes 5
                // minutes.
                val duration = if (minutes > 0) minutes.toDuration(DurationUnit.MINUTES) else null
                // Restarting only on a change keeps repeated equal emissions from resetting the
                // countdown.
                if (inactivityLockTimer.timeout != duration) {
                    inactivityLockTimer.timeout = duration
                    inactivityLockTimer.restart()
                }
            }
            4 -> {
                val enabled = value as Boolean
                service.isPinCodeSet = enabled
                // If the pin is removed, then unlock.
                if (!enabled) service.unlock()
                // The lock state is now known. This is used by the unlock/configure PIN code screen
                // to know when to hide the loading indicator.
                service.lockStateKnown = true
            }
            else -> {
                value as Unit
                // Reset the handoff state
                TeamChatAppHandoff.announcedAt = null
                TeamChatAppHandoff.isAwaitingResult = false
                service.lockJob?.cancel()
                service.lockJob = null
                // Lock unless the pin code is known to be unset
                if (service.isPinCodeSet != false) {
                    service.lock()
                } else {
                    // With the pin known to be unset, no lock happens, so the lock mark is
                    // dropped.
                    service.systemScreenLockMark = null
                }
            }
        }
    }
}
