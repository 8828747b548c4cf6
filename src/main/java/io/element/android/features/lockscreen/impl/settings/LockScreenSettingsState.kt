package io.element.android.features.lockscreen.impl.settings

import io.element.android.features.lockscreen.impl.inactivity.InactivityLockOption
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome
import io.element.android.libraries.teamchat.TeamChatAutoWipeOption
import io.element.android.libraries.teamchat.TeamChatSessionTimeoutOption
import kotlinx.collections.immutable.ImmutableList

/** The screen lock settings: the PIN, biometric unlock, the locks and wipes, and the panic PIN. */
data class LockScreenSettingsState(
    /** A PIN is set and may be removed (it is not mandatory). */
    @JvmField val showRemovePinOption: Boolean,
    @JvmField val showRemovePinConfirmation: Boolean,
    /** The phone can unlock with a biometric. */
    @JvmField val showToggleBiometric: Boolean,
    @JvmField val isBiometricEnabled: Boolean,
    @JvmField val inactivityLock: InactivityLockOption,
    @JvmField val autoWipe: TeamChatAutoWipeOption,
    /** An auto-wipe period picked but not yet confirmed. */
    @JvmField val autoWipeToConfirm: TeamChatAutoWipeOption?,
    /** The session timeout in force (the choice, capped by the security level). */
    @JvmField val sessionTimeout: TeamChatSessionTimeoutOption,
    @JvmField val sessionTimeoutDefault: TeamChatSessionTimeoutOption,
    /** The timeouts the security level allows. */
    @JvmField val sessionTimeoutOptions: ImmutableList<TeamChatSessionTimeoutOption>,
    @JvmField val shuffleKeypad: Boolean,
    @JvmField val clearMediaOnLeave: Boolean,
    /** The security level clears media on leave whatever is chosen. */
    @JvmField val isClearMediaOnLeaveForced: Boolean,
    @JvmField val isPanicPinEnabled: Boolean,
    @JvmField val panicPinOutcome: TeamChatPanicPinOutcome,
    @JvmField val eventSink: (LockScreenSettingsEvent) -> Unit,
)
