package io.element.android.features.lockscreen.impl

import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.Provider
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * What the screen lock protects, as the security checkup reads it: whether the app locks itself
 * after inactivity, and whether a panic (duress) PIN is set.
 */
class TeamChatLockProtection(
    private val pinCodeManager: DefaultPinCodeManager,
    private val lockScreenStore: PreferencesLockScreenStore,
    private val securityLevel: DefaultTeamChatSecurityLevel,
) {
    /** A PIN is set and the inactivity lock, from the chosen minutes, the level and the org's cap, is on. */
    val isAutoLockOn: Flow<Boolean> = combine(
        pinCodeManager.hasPinCode(),
        lockScreenStore.inactivityLockMinutes,
        securityLevel.policy,
        TeamChatOrgPolicy.settings,
    ) { hasPin, minutes, policy, org -> hasPin && InactivityLockSettingCombiner(1)(minutes, policy, org) as Boolean }

    val isDuressEnabled: Flow<Boolean> = lockScreenStore.hasPanicPinCode()

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val pinCodeManager: Provider<out DefaultPinCodeManager>,
        private val lockScreenStore: Provider<out PreferencesLockScreenStore>,
        private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>,
    ) : Factory<TeamChatLockProtection> {
        override fun invoke() = TeamChatLockProtection(pinCodeManager.invoke(), lockScreenStore.invoke(), securityLevel.invoke())
    }
}
