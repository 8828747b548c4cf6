package io.element.android.features.lockscreen.impl

import kotlin.time.Duration

/** The lock screen's settings from the app's configuration (appconfig.LockScreenConfig). */
data class LockScreenConfig(
    /** PINs refused when one is chosen. */
    val forbiddenPinCodes: Set<String>,
    /** Coming back this soon after a system screen (a picker) opened from the app keeps it unlocked. */
    val systemScreenGracePeriod: Duration,
    /** A PIN must be chosen before the app can be used; the app's configuration sets none. */
    val isPinMandatory: Boolean = false,
    /** How long the app may stay in the background before it locks; the app's configuration gives none. */
    val gracePeriod: Duration = Duration.ZERO,
) {
    /** The lock screen shows once the app is no longer in front. */
    fun shouldDisplayLockScreen(isInForeground: Boolean): Boolean = !isInForeground
}
