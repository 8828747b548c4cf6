/*
 * Stores one crash record as a string preference. The uncaught exception handler writes it,
 * readers watch crashData, and reset removes it. Only the latest record is kept, because each
 * write replaces the previous value under the same key.
 */
package io.element.android.features.rageshake.impl.crash

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Keeps the JSON record of the last crash on disk until it has been reported, so it survives the
 * process that crashed. An empty string means no crash is pending.
 */
class PreferencesCrashDataStore(
    preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    private val store: DataStore<Preferences> = preferenceDataStoreFactory.create("crash_data")
    private val crashDataKey = stringPreferencesKey("crash_data")

    /**
     * A missing key reads the same as an empty record.
     */
    fun crashData(): Flow<String> = store.data.map { it[crashDataKey].orEmpty() }

    /**
     * Overwrites any record already stored. The edit completes before the call returns, which the
     * crash handler's runBlocking depends on.
     */
    suspend fun setCrashData(crashData: String) {
        store.edit { it[crashDataKey] = crashData }
    }

    suspend fun reset() {
        store.edit { it.remove(crashDataKey) }
    }

    class MetroFactory(
        private val preferenceDataStoreFactory: Provider<DefaultPreferencesDataStoreFactory>,
    ) : Factory<PreferencesCrashDataStore> {
        /**
         * Builds a store wrapper from the provider's factory on each invoke.
         */
        override fun invoke(): PreferencesCrashDataStore = newInstance(preferenceDataStoreFactory.invoke())

        companion object {
            fun create(preferenceDataStoreFactory: Provider<DefaultPreferencesDataStoreFactory>) = MetroFactory(preferenceDataStoreFactory)

            fun newInstance(preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory) = PreferencesCrashDataStore(preferenceDataStoreFactory)
        }
    }
}
