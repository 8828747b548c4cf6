package io.element.android.features.lockscreen.impl

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject

import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.PanicWiper
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinScreenVisibility
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatScreenGuards
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService

import kotlin.time.Clock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Listens from construction onwards: every flow below is collected in the injected scope for as
 * long as that scope lives.
 */
@ContributesBinding(scope = AppScope::class)
@Inject
class DefaultLockScreenService(
    private val lockScreenConfig: LockScreenConfig,
    private val lockScreenStore: PreferencesLockScreenStore,
    private val pinCodeManager: DefaultPinCodeManager,
    private val coroutineScope: CoroutineScope,
    private val sessionObserver: DefaultSessionObserver,
    private val appForegroundStateService: DefaultAppForegroundStateService,
    private val biometricAuthenticatorManager: DefaultBiometricAuthenticatorManager,
    private val panicWiper: PanicWiper,
    private val currentCallService: DefaultCurrentCallService,
    private val pinScreenVisibility: PinScreenVisibility,
    private val clock: Clock,
    private val screenOffObserver: RoomMembershipObserver,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val decoyMode: DefaultTeamChatDecoyMode,
    private val faceDownSensor: FaceDownSensorProvider,
    private val screenGuards: DefaultTeamChatScreenGuards,
) : LockScreenService {
    /**
     * Null until the unlock state is first known; consumers that need a definite value filter it
     * out.
     */
    override val isUnlockedFlow: StateFlow<Boolean?> = pinScreenVisibility.isUnlockedFlow
    override val isPinVisibleFlow: StateFlow<Boolean> = pinScreenVisibility.isPinVisibleFlow

    /**
     * The first foreground value is dropped so the state at startup does not count as going to the
     * background; no lock is scheduled during a call.
     */
    init {
        // When the app goes into background, lock it after the inactivity period
        appForegroundStateService.isInForeground.drop(1).onEach { isInForeground ->
            if (!isInForeground && !currentCallService.isInCallFlow.value) {
                // Launched separately so the delay in lockAfterInactivity does not hold up
                // collection of later foreground changes.
                coroutineScope.launch {
                    lockAfterInactivity()
                }
            }
        }
            .launchIn(coroutineScope)

        // Request a lockdown as soon as either Sealed Room or One-way window is enabled
        securityLevel.isSealedRoomEnabledFlow
            .combine(securityLevel.isOneWayWindowEnabledFlow) { sealed, oneWay -> sealed || oneWay }
            .onEach { anyEnabled ->
                if (anyEnabled) {
                    Timber.d("TeamChat lockdown posted (Sealed Room or One-way window)")
                    // Only ever sets the request to true; turning both settings off does not clear
                    // a lockdown already posted.
                    panicWiper.setTcLockdownRequested(true)
                }
            }
            .launchIn(coroutineScope)

        // Either decoy setting requests the decoy wipe
        decoyMode.isDecoyModeEnabledFlow
            .combine(decoyMode.isDecoyDataEnabledFlow) { wipe, decoy -> wipe || decoy }
            .onEach { anyEnabled ->
                if (anyEnabled) {
                    Timber.d("Decoy Mode posted")
                    // As with the lockdown, disabling both decoy settings later does not withdraw
                    // the wipe request.
                    panicWiper.setDecoyWipeRequested(true)
                }
            }
            .launchIn(coroutineScope)

        // Each tap reported by the face-down sensor counts as an invalid attempt with the panic
        // wiper.
        faceDownSensor.onTapTemptation = { panicWiper.onInvalidAttempt() }

        // Attach the sensor according to the unlocked state, ignoring the initial null
        isUnlockedFlow.filterNotNull().onEach { isUnlocked ->
            faceDownSensor.attach(isUnlocked)
        }
            .launchIn(coroutineScope)
    }

    override fun isSetupRequired(): Flow<Boolean> {
        // Setup is required only when a PIN is mandatory and none exists yet; with an optional PIN
        // this always emits false.
        return pinCodeManager.hasPinCode().map { hasPinCode ->
            lockScreenConfig.isPinMandatory && !hasPinCode
        }
    }

    private suspend fun lockAfterInactivity() {
        // The grace period runs before the foreground state is read again, so returning to the
        // foreground within it avoids the lock.
        delay(lockScreenConfig.gracePeriod)
        if (lockScreenConfig.shouldDisplayLockScreen(appForegroundStateService.isInForeground.value)) {
            pinScreenVisibility.lockApp()
        }
    }

    override suspend fun onDidHandleDeeplink() {
        // Don't lock while the app is still in background
        if (appForegroundStateService.appWasInBackground) {
            // A deeplink handled while the app was in the background leaves the lock state to the
            // inactivity path instead.
            return
        }
        // Anything other than true, including the initial null, counts as not unlocked and locks
        // the app.
        if (pinScreenVisibility.isUnlockedFlow.first() != true) {
            pinScreenVisibility.lockApp()
        }
    }

    /**
     * The manual lock is disallowed while Travel Mode is on together with the Wi-Fi silence policy.
     */
    override val isLockExtensionAllowedFlow: StateFlow<Boolean> = securityLevel
        .isWifiSilencePolicyEnabledFlow
        .combine(securityLevel.isTravelModeEnabledFlow) { wifiPolicy, travelMode ->
            if (travelMode) !wifiPolicy else true
        }
        .stateIn(
            scope = coroutineScope,
            started = SharingStarted.Eagerly,
            initialValue = true,
        )

    override val isSensitiveDataAppAllowedFlow = screenGuards.isAllowedFlow
}
