package io.element.android.libraries.push.impl.push

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.push.impl.store.DefaultPushDataStore

/**
 * Whether the home screen's battery optimisation banner is due, kept in [pushDataStore]: set when it is to be shown,
 * cleared once the user dismisses it.
 */
class DefaultMutableBatteryOptimizationStore(
    private val pushDataStore: DefaultPushDataStore,
) {
    suspend fun showBatteryOptimizationBanner() = pushDataStore.setBatteryOptimizationBannerState(true)

    suspend fun onOptimizationBannerDismissed() = pushDataStore.setBatteryOptimizationBannerState(false)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val pushDataStore: Provider<out DefaultPushDataStore>,
    ) : Factory<DefaultMutableBatteryOptimizationStore> {
        override fun invoke(): DefaultMutableBatteryOptimizationStore = DefaultMutableBatteryOptimizationStore(pushDataStore())
    }
}
