package io.element.android.libraries.push.impl.battery

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import androidx.core.net.toUri
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Whether the system's battery optimisation may hold the app back (and so its pushes), and the system's request to
 * let it run unrestricted. The graph builds it over the context and [ExternalIntentLauncher] (R8's
 * `RetrofitFactory.MetroFactory(context, launcher, 16)` holder).
 */
class AndroidBatteryOptimization(
    private val context: Context,
    private val externalIntentLauncher: ExternalIntentLauncher,
) {
    fun isIgnoringBatteryOptimizations(): Boolean =
        context.getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(context.packageName) ?: false

    /** Asks the system to exempt the app; false when the device has no screen for it. */
    @SuppressLint("BatteryLife")
    fun requestDisablingBatteryOptimization(): Boolean = externalIntentLauncher.launch(
        Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, "package:${context.packageName}".toUri()),
    )

    class MetroFactory(
        private val context: Provider<out Context>,
        private val externalIntentLauncher: Provider<out ExternalIntentLauncher>,
    ) : Factory<AndroidBatteryOptimization> {
        override fun invoke(): AndroidBatteryOptimization = AndroidBatteryOptimization(context(), externalIntentLauncher())
    }
}
