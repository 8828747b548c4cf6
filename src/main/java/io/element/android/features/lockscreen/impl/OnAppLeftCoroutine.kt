package io.element.android.features.lockscreen.impl

import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.libraries.teamchat.TeamChatIntroPlayback
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration.Companion.seconds

class OnAppLeftCoroutine(private val service: DefaultLockScreenService) {
    suspend fun lockAfterDelay() {
        val delayBeforeLocking = 0.seconds
        delay(delayBeforeLocking)
        // An unknown PIN code setting locks as well
        if (service.isPinCodeSet != false) {
            service.lock()
        }
    }

    suspend fun resetPinAttempts() {
        service.pinCodeManager.resetRemainingPinCodeAttempts()
    }

    suspend fun observeForegroundState() {
        // The observer is registered before isInForeground is collected, so the collector gets
        // lifecycle-driven updates. A lifecycle takes observers on the main thread only.
        withContext(Dispatchers.Main) { service.appForegroundStateService.startObservingForegroundChanges() }
        service.appForegroundStateService.isInForeground
            .collect { isInForeground ->
                // Make sure that the lock screen is shown properly as soon as the app is brought to the foreground.
                if (isInForeground && service.isInDecoyMode) {
                    service.forceLock()
                }
            }
    }

    suspend fun observeDecoyMode() {
        // Screen guards follow the decoy mode flag for as long as this collection runs.
        service.decoyMode.isActive
            .collect { isDecoy ->
                if (isDecoy) {
                    // Start screen guards when entering decoy mode
                    service.screenGuards.start()
                } else {
                    // Stop screen guards when leaving decoy mode
                    service.screenGuards.stop()
                }
            }
    }

    suspend fun observeFaceDown() {
        combine(
            combine(
                service.screenGuards.faceDownLockChoice,
                service.securityLevel.level,
            ) { _, _ -> }
                .distinctUntilChanged(),
            service.appForegroundStateService.isInForeground,
            service._lockState,
            combine(
                service.appForegroundStateService.isInCall,
                service.appForegroundStateService.hasRingingCall,
                service.currentCallService.currentCall,
            ) { _, _, _ -> },
            TeamChatIntroPlayback.isPlaying,
        ) { _, _, _, _, _ -> }
            .distinctUntilChanged()
            .collectLatest {
                // Any change in the combined sources re-runs onFaceDown, and collectLatest cancels
                // a call still running when a newer change arrives.
                service.onFaceDown()
            }
    }

    suspend fun observeLockSetting() {
        // A change in any of the three sources re-runs updateLockSetting; repeated values of
        // inactivityLockMinutes alone are dropped.
        combine(
            service.lockScreenStore.inactivityLockMinutes
                .distinctUntilChanged(),
            service.securityLevel.policy,
            TeamChatOrgPolicy.settings,
        ) { _, _, _ -> }
            .collect { service.updateLockSetting() }
    }

    suspend fun lockWhenWipeDone() {
        (service.panicWiper as DefaultPanicWiper).isWiping.first { !it }
        service.lock()
    }

    suspend fun observePinCodeWithRetry() {
        // Fail-safe: the app stays locked until the PIN code setting is read,
        // a failed read is retried after PIN_CODE_READ_RETRY_DELAY.
        while (true) {
            try {
                // Only rethrowing cancellation keeps it from being caught below and retried, so
                // the coroutine can still be stopped.
                service.pinCodeManager.hasPinCode().collect { hasPinCode ->
                    service.isPinCodeSet = hasPinCode
                    service.lockStateKnown = true
                }
                // Reached only when the flow completes normally, which ends the retry loop; a
                // failure mid-collection starts a fresh read.
                return
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.w(e, "The PIN code setting can't be read, the app stays locked")
                delay(PIN_CODE_READ_RETRY_DELAY)
            }
        }
    }

    suspend fun observeScreenOff() {
        service.screenOffObserver.updates
            .collect {
                // Each screen-off update is handled as if the app was left.
                service.onAppLeft()
            }
    }

    suspend fun lockStateTimeout() {
        // Fail-safe for a slow read of the PIN code setting at cold start
        delay(LOCK_STATE_MAX_WAIT)

        // Nothing to do if the PIN code setting was read in time
        if (service.lockStateKnown) return

        Timber.w("The PIN code setting is slow to read: the app stays locked")
        // A timed-out read leaves isPinCodeSet unset, and lockAfterDelay treats that unknown value
        // as set, so the app locks.
        service.lockStateKnown = true
    }
}
