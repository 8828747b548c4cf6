package io.element.android.features.lockscreen.impl

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.inactivity.InactivityLockTimer
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.PanicWiper
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinScreenVisibility
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatScreenGuards
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatIntroPlayback
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService

import kotlin.time.ComparableTimeMark
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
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
    val lockScreenConfig: LockScreenConfig,
    val lockScreenStore: PreferencesLockScreenStore,
    val pinCodeManager: DefaultPinCodeManager,
    val coroutineScope: CoroutineScope,
    private val sessionObserver: DefaultSessionObserver,
    val appForegroundStateService: DefaultAppForegroundStateService,
    private val biometricAuthenticatorManager: DefaultBiometricAuthenticatorManager,
    val panicWiper: PanicWiper,
    val currentCallService: DefaultCurrentCallService,
    val pinScreenVisibility: PinScreenVisibility,
    val screenOffObserver: ScreenOffObserver,
    val securityLevel: DefaultTeamChatSecurityLevel,
    val decoyMode: DefaultTeamChatDecoyMode,
    private val faceDownSensor: FaceDownSensorProvider,
    val screenGuards: DefaultTeamChatScreenGuards,
) : LockScreenService {
    /** Locked until the PIN code setting is read: with no PIN the app then unlocks. */
    val _lockState = MutableStateFlow<LockScreenLockState>(LockScreenLockState.Locked)
    override val lockState: StateFlow<LockScreenLockState> = _lockState.asStateFlow()

    /**
     * Null until the unlock state is first known; consumers that need a definite value filter it
     * out.
     */
    override val isUnlockedFlow: StateFlow<Boolean?> = pinScreenVisibility.isUnlockedFlow
    override val isPinVisibleFlow: StateFlow<Boolean> = pinScreenVisibility.isPinVisibleFlow

    /** Null until the PIN code setting is read. */
    var isPinCodeSet: Boolean? = null
    var lockStateKnown = false
    var lockJob: Job? = null
    val timeSource: TimeSource.WithComparableMarks = TimeSource.Monotonic

    /** Set when the app locked while a system screen it opened (a picker) was in front. */
    var systemScreenLockMark: ComparableTimeMark? = null

    /** Whether the main screen is going away, so the inactivity lock leaves it alone. */
    var isMainScreenBusy: () -> Boolean = { true }

    internal val inactivityLockTimer = InactivityLockTimer(coroutineScope, System::currentTimeMillis) {
        if (!isMainScreenBusy()) lock()
    }

    val isInDecoyMode: Boolean get() = decoyMode.isActive.value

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

        // The PIN goes with the last account signed out (the last wrong PIN signs out): the app unlocks to its first screen.
        sessionObserver.addListener(object : SessionListener {
            override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) {
                if (wasLastSession) pinCodeManager.deletePinCode()
            }
        })

        val onAppLeft = OnAppLeftCoroutine(this)
        appForegroundStateService.isInForeground.drop(1).onEach { isInForeground ->
            if (isInForeground || !currentCallService.isInCallFlow.value) LockScreenStateCollector(this, 1).emit(isInForeground)
        }
            .launchIn(coroutineScope)
        pinCodeManager.hasPinCode().onEach { LockScreenStateCollector(this, 4).emit(it) }.launchIn(coroutineScope)
        // The right PIN ends the decoy as it unlocks.
        pinCodeManager.verified.onEach { decoyMode.hide(); unlock() }.launchIn(coroutineScope)
        coroutineScope.launch { onAppLeft.observeForegroundState() }
        coroutineScope.launch { onAppLeft.observeDecoyMode() }
        coroutineScope.launch { onAppLeft.observeFaceDown() }
        coroutineScope.launch { onAppLeft.observeLockSetting() }
        coroutineScope.launch { onAppLeft.observeScreenOff() }
        coroutineScope.launch { onAppLeft.lockStateTimeout() }
    }

    fun lock() {
        _lockState.value = LockScreenLockState.Locked
        pinScreenVisibility.lockApp()
    }

    fun unlock() {
        _lockState.value = LockScreenLockState.Unlocked
        pinScreenVisibility.unlockApp()
        inactivityLockTimer.lastInteractionMillis = inactivityLockTimer.now()
        inactivityLockTimer.restart()
    }

    /** Locks whatever is pending, e.g. when the app comes back while the decoy shows. */
    fun forceLock() {
        lockJob?.cancel()
        lockJob = null
        lock()
    }

    /** Any touch or typing counts as activity for the inactivity lock. */
    fun onUserInteraction() {
        inactivityLockTimer.lastInteractionMillis = inactivityLockTimer.now()
    }

    /** The app was left (screen off): it locks unless no PIN is set. */
    suspend fun onAppLeft() = LockScreenStateCollector(this, 5).emit(Unit)

    /** Applies the inactivity lock from the chosen minutes, the security level and the org's cap. */
    suspend fun updateLockSetting() {
        val minutes = InactivityLockSettingCombiner(0)(
            lockScreenStore.getInactivityLockMinutes(),
            securityLevel.policy.value,
            TeamChatOrgPolicy.settings.value,
        )
        LockScreenStateCollector(this, 3).emit(minutes)
    }

    /** While the face-down lock applies and the app is unlocked in front, locks when the phone is put face down. */
    suspend fun onFaceDown() {
        val chosen = screenGuards.faceDownLockChoice.value as Boolean? == true || screenGuards.mutableStarted.value as Boolean
        val busy = appForegroundStateService.isInCall.value || appForegroundStateService.hasRingingCall.value ||
            currentCallService.isInCallFlow.value || TeamChatIntroPlayback.isPlaying.value as Boolean
        if (!chosen || busy || !appForegroundStateService.isInForeground.value) return
        faceDownSensor.isFaceDown().collect { isFaceDown ->
            if (FaceDownCondition()(isFaceDown, true, _lockState.value, pinScreenVisibility.shownCount > 0, false)) {
                LockScreenStateCollector(this, 2).emit(Unit)
            }
        }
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

    override fun isPinSet(): Flow<Boolean> = pinCodeManager.hasPinCode()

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

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val lockScreenConfig: Provider<out LockScreenConfig>,
        private val lockScreenStore: Provider<out PreferencesLockScreenStore>,
        private val pinCodeManager: Provider<out DefaultPinCodeManager>,
        private val coroutineScope: Provider<out CoroutineScope>,
        private val sessionObserver: Provider<out DefaultSessionObserver>,
        private val appForegroundStateService: Provider<out DefaultAppForegroundStateService>,
        private val biometricAuthenticatorManager: Provider<out DefaultBiometricAuthenticatorManager>,
        private val panicWiper: Provider<out PanicWiper>,
        private val currentCallService: Provider<out DefaultCurrentCallService>,
        private val pinScreenVisibility: Provider<out PinScreenVisibility>,
        private val screenOffObserver: Provider<out ScreenOffObserver>,
        private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>,
        private val decoyMode: Provider<out DefaultTeamChatDecoyMode>,
        private val faceDownSensor: Provider<out FaceDownSensorProvider>,
        private val screenGuards: Provider<out DefaultTeamChatScreenGuards>,
    ) : Factory<DefaultLockScreenService> {
        override fun invoke() = DefaultLockScreenService(
            lockScreenConfig(), lockScreenStore(), pinCodeManager(), coroutineScope(), sessionObserver(),
            appForegroundStateService(), biometricAuthenticatorManager(), panicWiper(), currentCallService(),
            pinScreenVisibility(), screenOffObserver(), securityLevel(), decoyMode(), faceDownSensor(), screenGuards(),
        )
    }
}

/** How long to wait before reading the PIN code setting again after a failed read. */
val PIN_CODE_READ_RETRY_DELAY = 1.seconds

/** How long a cold start waits for the PIN code setting before treating it as unknown. */
val LOCK_STATE_MAX_WAIT = 3.seconds
