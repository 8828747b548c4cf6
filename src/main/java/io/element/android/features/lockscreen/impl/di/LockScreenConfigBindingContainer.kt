package io.element.android.features.lockscreen.impl.di

import dev.zacsweers.metro.internal.Factory
import io.element.android.features.lockscreen.impl.LockScreenConfig
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.nanoseconds

/** The lock screen's configuration, from the app's (appconfig.LockScreenConfig): the refused PINs and the system screens' grace period. */
object LockScreenConfigBindingContainer {
    fun providesLockScreenConfig(): LockScreenConfig = LockScreenConfig(
        forbiddenPinCodes = io.element.android.appconfig.LockScreenConfig.FORBIDDEN_PIN_CODES.map { it.toString() }.toSet(),
        systemScreenGracePeriod = durationOf(io.element.android.appconfig.LockScreenConfig.SYSTEM_SCREEN_GRACE_PERIOD),
    )

    /** The Java form of a Duration constant holds its value in nanoseconds (low bit 0) or milliseconds (low bit 1), shifted left by one. */
    private fun durationOf(value: Long): Duration = if (value and 1L == 0L) (value shr 1).nanoseconds else (value shr 1).milliseconds

    class ProvidesLockScreenConfigMetroFactory : Factory<LockScreenConfig> {
        override fun invoke(): LockScreenConfig = providesLockScreenConfig()

        companion object {
            @JvmField val INSTANCE = ProvidesLockScreenConfigMetroFactory()
        }
    }
}
