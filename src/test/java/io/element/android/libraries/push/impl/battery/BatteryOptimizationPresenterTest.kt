/*
 * Runs BatteryOptimizationPresenter under Molecule with the real push stores. The banner is marked
 * as due before the presenter exists. States are then collected until the banner shows, the
 * request and dismiss events are sent once, and collection continues until a state without the
 * banner arrives. Finally the test checks that the intent started was the battery-optimization
 * exemption request.
 */
package io.element.android.libraries.push.impl.battery

import android.app.Application
import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.push.api.battery.BatteryOptimizationEvent
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.push.impl.push.preferencesDataStoreFactory
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryOptimizationPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the banner shows once due, asks the system to exempt the app, and goes when dismissed`() = runBlocking {
        val dataStore = DefaultPushDataStore(PushDatabaseImpl(context), DefaultDateFormatter(), CoroutineDispatchers(), preferencesDataStoreFactory(context))
        val store = DefaultMutableBatteryOptimizationStore(dataStore)
        // Marking the banner as due before the presenter is created lets the first emitted states
        // already show it.
        store.showBatteryOptimizationBanner()
        val presenter = BatteryOptimizationPresenter(dataStore, store, AndroidBatteryOptimization(context, ExternalIntentLauncher(context)))
        var dismissed = false
        // A banner that never shows or never goes away fails after five seconds instead of hanging
        // the test.
        withTimeout(5_000) {
            // Immediate mode emits a state on each change without a frame clock. first stops
            // collecting as soon as the predicate returns true.
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if (state.shouldDisplayBanner && !dismissed) {
                    state.eventSink(BatteryOptimizationEvent.RequestDisableOptimizations)
                    state.eventSink(BatteryOptimizationEvent.Dismiss)
                    // The flag stops the events from being sent again on later states that still
                    // show the banner.
                    dismissed = true
                }
                // The predicate is true only once dismissal has happened and a state without the
                // banner has arrived.
                dismissed && !state.shouldDisplayBanner
            }
        }
        // nextStartedActivity removes and returns the intent the application recorded when the
        // exemption request was sent.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(context as Application).nextStartedActivity.action)
    }
}
