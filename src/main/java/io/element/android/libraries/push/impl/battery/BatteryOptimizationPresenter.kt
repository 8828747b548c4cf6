package io.element.android.libraries.push.impl.battery

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.push.api.battery.BatteryOptimizationEvent
import io.element.android.libraries.push.api.battery.BatteryOptimizationState
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import kotlinx.coroutines.launch

/**
 * The home screen's battery optimisation banner: shown once the push handling has marked it due, while the system may
 * still hold the app back; its button asks the system to exempt the app, dismissing clears the mark. The first
 * commit's IntentResolver$MetroFactory builds it (case 17) for the room list.
 */
class BatteryOptimizationPresenter(
    private val pushDataStore: DefaultPushDataStore,
    private val mutableBatteryOptimizationStore: DefaultMutableBatteryOptimizationStore,
    private val batteryOptimization: AndroidBatteryOptimization,
) : Presenter<BatteryOptimizationState> {
    @Composable
    override fun present(): BatteryOptimizationState {
        val scope = rememberCoroutineScope()
        val isDue by pushDataStore.shouldDisplayBatteryOptimizationBannerFlow.collectAsState(initial = false)
        val shouldDisplayBanner = isDue && !batteryOptimization.isIgnoringBatteryOptimizations()
        return BatteryOptimizationState(shouldDisplayBanner) { event ->
            when (event) {
                BatteryOptimizationEvent.RequestDisableOptimizations -> batteryOptimization.requestDisablingBatteryOptimization()
                BatteryOptimizationEvent.Dismiss -> scope.launch { mutableBatteryOptimizationStore.onOptimizationBannerDismissed() }
            }
        }
    }
}
