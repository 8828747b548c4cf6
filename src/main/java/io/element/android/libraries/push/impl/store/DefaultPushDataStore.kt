package io.element.android.libraries.push.impl.store

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * What the push handling keeps in the app's preference store: how many pushes arrived and whether the battery
 * optimisation banner is due. The DI graph also passes the push history, the dispatchers and the date formatter,
 * which nothing here uses.
 */
class DefaultPushDataStore(
    private val pushDatabase: PushDatabaseImpl,
    private val dateFormatter: DefaultDateFormatter,
    private val dispatchers: CoroutineDispatchers,
    preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    private val store = preferenceDataStoreFactory.create("push_store")
    val pushCounter = intPreferencesKey("push_counter")
    private val batteryOptimizationBanner = booleanPreferencesKey("battery_optimization_banner")

    val shouldDisplayBatteryOptimizationBannerFlow: Flow<Boolean> = store.data.map { it[batteryOptimizationBanner] ?: false }

    suspend fun incrementPushCounter() {
        store.edit { it[pushCounter] = (it[pushCounter] ?: 0) + 1 }
    }

    suspend fun setBatteryOptimizationBannerState(shouldDisplay: Boolean) {
        store.edit { it[batteryOptimizationBanner] = shouldDisplay }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val pushDatabase: Provider<out PushDatabaseImpl>,
        private val dateFormatter: Provider<out DefaultDateFormatter>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
        private val preferenceDataStoreFactory: Provider<out DefaultPreferencesDataStoreFactory>,
    ) : Factory<DefaultPushDataStore> {
        override fun invoke(): DefaultPushDataStore =
            DefaultPushDataStore(pushDatabase(), dateFormatter(), dispatchers(), preferenceDataStoreFactory())
    }
}
