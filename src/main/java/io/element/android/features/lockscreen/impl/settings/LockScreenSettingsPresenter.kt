/*
 * Turns the lock settings' stores, managers and the security policy into one
 * LockScreenSettingsState on each recomposition, and routes the screen's events back to them. The
 * values shown are derived: a stored choice wins, and without one the policy's default is used,
 * with the organisation's settings and the policy's limits applied on top. Writes go straight to
 * the managers, and the new values come back through the flows collected here. Removing the PIN
 * and changing the auto-wipe period each wait in local state until the user confirms or cancels.
 */
package io.element.android.features.lockscreen.impl.settings

import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.Provider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.features.lockscreen.impl.LockScreenConfig
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.inactivity.InactivityLockOption
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatAutoWipeOption
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.libraries.teamchat.TeamChatSecurityPolicy
import io.element.android.libraries.teamchat.TeamChatSessionTimeoutOption
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/** The screen lock settings: each change is stored at once, a new auto-wipe period once confirmed. */
class LockScreenSettingsPresenter(
    private val lockScreenConfig: LockScreenConfig,
    private val pinCodeManager: DefaultPinCodeManager,
    private val lockScreenStore: PreferencesLockScreenStore,
    private val biometricAuthenticatorManager: DefaultBiometricAuthenticatorManager,
    private val autoWipe: DefaultTeamChatAutoWipe,
    private val protectionOptions: DefaultTeamChatProtectionOptions,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val panicPinChoice: DefaultTeamChatPanicPinChoice,
) : Presenter<LockScreenSettingsState> {
    /**
     * Must be called from composition; each recomposition builds a fresh state and a fresh event
     * handler.
     */
    @Composable
    override fun present(): LockScreenSettingsState {
        // Tied to this composition, so a PIN deletion that is still running is cancelled if the
        // screen leaves.
        val coroutineScope = rememberCoroutineScope()
        // remember keeps the same cold flow across recompositions so collection isn't restarted;
        // the value is false until the store emits.
        val hasPin by remember { pinCodeManager.hasPinCode() }.collectAsState(false)
        val isBiometricEnabled by remember { biometricAuthenticatorManager.isBiometricAllowed }.collectAsState(false)
        // The first frame shows the value read synchronously from the store. Null means the user
        // made no choice, and the policy default is then used when the state is built.
        val inactivityMinutes by remember { lockScreenStore.inactivityLockMinutes }.collectAsState(lockScreenStore.getInactivityLockMinutes())
        // While no policy is known yet, WHILE_UNKNOWN supplies every policy-driven value below.
        val policy = securityLevel.policy.collectAsState().value ?: TeamChatSecurityPolicy.WHILE_UNKNOWN
        val orgSettings by TeamChatOrgPolicy.settings.collectAsState()
        // These collectAsState calls take no initial value, so each source is a StateFlow and its
        // current value is read directly.
        val autoWipeOption by autoWipe.option.collectAsState()
        val timeoutChoice by protectionOptions.sessionTimeoutChoice.collectAsState()
        val shuffleChoice by protectionOptions.shuffleKeypadChoice.collectAsState()
        val clearMediaOnLeave by protectionOptions.clearMediaOnLeave.collectAsState()
        // Panic PIN on or off follows whether a panic PIN hash is stored.
        val isPanicPinEnabled by remember { lockScreenStore.hasPanicPinCode() }.collectAsState(false)
        val panicPinOutcome by panicPinChoice.outcome.collectAsState()
        // Local screen state in remember; it is lost if the composition is recreated.
        var showRemovePinConfirmation by remember { mutableStateOf(false) }
        // A pending auto-wipe choice; a non-null value keeps the confirmation open.
        var autoWipeToConfirm by remember { mutableStateOf<TeamChatAutoWipeOption?>(null) }

        // Defined anew on each recomposition, so it always sees the latest isBiometricEnabled and
        // policy.
        fun handleEvent(event: LockScreenSettingsEvent) {
            when (event) {
                `LockScreenSettingsEvent$OnRemovePin` -> showRemovePinConfirmation = true
                `LockScreenSettingsEvent$CancelRemovePin` -> showRemovePinConfirmation = false
                // The dialog closes first; the deletion then runs in the coroutine.
                `LockScreenSettingsEvent$ConfirmRemovePin` -> coroutineScope.launch {
                    showRemovePinConfirmation = false
                    pinCodeManager.deletePinCode()
                }
                // Flips the value last collected, so two quick taps before the flow emits both
                // write the same value.
                `LockScreenSettingsEvent$ToggleBiometricAllowed` -> biometricAuthenticatorManager.setBiometricAllowed(!isBiometricEnabled)
                is `LockScreenSettingsEvent$SetInactivityLock` -> lockScreenStore.setInactivityLockMinutes(event.option.minutes)
                is `LockScreenSettingsEvent$SetAutoWipe` -> autoWipeToConfirm = event.option
                is `LockScreenSettingsEvent$ConfirmAutoWipe` -> {
                    // Only a pending choice is applied; with none, confirming does nothing.
                    autoWipeToConfirm?.let(autoWipe::setOption)
                    // Clearing the pending choice closes the confirmation.
                    autoWipeToConfirm = null
                }
                is `LockScreenSettingsEvent$CancelAutoWipe` -> autoWipeToConfirm = null
                is `LockScreenSettingsEvent$SetSessionTimeout` -> protectionOptions.setSessionTimeout(event.option, policy)
                is `LockScreenSettingsEvent$SetShuffleKeypad` -> protectionOptions.setShuffleKeypad(event.shuffle, policy)
                is `LockScreenSettingsEvent$SetClearMediaOnLeave` -> protectionOptions.setClearMediaOnLeave(event.enabled)
                is `LockScreenSettingsEvent$SetPanicPinOutcome` -> panicPinChoice.setOutcome(event.outcome)
                is `LockScreenSettingsEvent$TurnOffPanicPin` -> lockScreenStore.savePanicPinCode(null)
                else -> Unit
            }
        }

        // For example, with no stored inactivity choice and a policy default of 10 minutes,
        // whatever effectiveAutoLockMinutes returns for 10 goes to fromMinutes; if it returns 10,
        // the state shows FIVE_MINUTES. The timeout list keeps only options no longer than the
        // policy's longest, or all of them when there is none. Shuffle uses the stored choice or
        // the policy default, and a policy that clears media on leave forces that setting on and
        // marks it as forced.
        return LockScreenSettingsState(
            showRemovePinOption = hasPin && !lockScreenConfig.isPinMandatory,
            showRemovePinConfirmation = showRemovePinConfirmation,
            showToggleBiometric = biometricAuthenticatorManager.hasAvailableAuthenticator,
            isBiometricEnabled = isBiometricEnabled,
            inactivityLock = InactivityLockOption.fromMinutes(orgSettings.effectiveAutoLockMinutes(inactivityMinutes ?: policy.inactivityLockDefaultMinutes)),
            autoWipe = autoWipeOption as TeamChatAutoWipeOption,
            autoWipeToConfirm = autoWipeToConfirm,
            sessionTimeout = policy.sessionTimeout(timeoutChoice as TeamChatSessionTimeoutOption?),
            sessionTimeoutDefault = policy.sessionTimeoutDefault,
            sessionTimeoutOptions = TeamChatSessionTimeoutOption.entries
                .filter { option -> policy.sessionTimeoutLongest.let { it == null || option.days <= it.days } }
                .toImmutableList(),
            shuffleKeypad = shuffleChoice as Boolean? ?: policy.shufflesPinKeypadByDefault,
            clearMediaOnLeave = policy.clearsMediaOnLeave || clearMediaOnLeave as Boolean,
            isClearMediaOnLeaveForced = policy.clearsMediaOnLeave,
            isPanicPinEnabled = isPanicPinEnabled,
            panicPinOutcome = panicPinOutcome,
            eventSink = ::handleEvent,
        )
    }

    /** Metro's factory as the DI graph creates it, in the graph's order; the settings don't need the app's scope. */
    class MetroFactory(
        private val lockScreenConfig: Provider<out LockScreenConfig>,
        private val pinCodeManager: Provider<out DefaultPinCodeManager>,
        private val lockScreenStore: Provider<out PreferencesLockScreenStore>,
        private val biometricAuthenticatorManager: Provider<out DefaultBiometricAuthenticatorManager>,
        @Suppress("unused") private val appCoroutineScope: Provider<*>,
        private val autoWipe: Provider<out DefaultTeamChatAutoWipe>,
        private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>,
        private val protectionOptions: Provider<out DefaultTeamChatProtectionOptions>,
        private val panicPinChoice: Provider<out DefaultTeamChatPanicPinChoice>,
    ) : Factory<LockScreenSettingsPresenter> {
        /**
         * The arguments follow the constructor's order rather than the factory's, with
         * protectionOptions before securityLevel, and the app's scope is not passed on.
         */
        override fun invoke() = LockScreenSettingsPresenter(
            lockScreenConfig.invoke(), pinCodeManager.invoke(), lockScreenStore.invoke(), biometricAuthenticatorManager.invoke(),
            autoWipe.invoke(), protectionOptions.invoke(), securityLevel.invoke(), panicPinChoice.invoke(),
        )
    }
}
