/*
 * Keeps two rageshake settings in a Preferences DataStore named "rageshake": whether
 * shake-to-report is on, and a sensitivity. Reads are flows mapped over the store's data with
 * fallbacks when a key is unset (true and 0.5); writes go through DataStore.edit, which suspends
 * until the change is saved. enabledKey is a public top-level value, while the sensitivity key
 * stays private to this file.
 */
package io.element.android.features.rageshake.impl.rageshake

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The preference that turns shake-to-report on or off; written by the rageshake store's setIsEnabled. */
@JvmField
val enabledKey = booleanPreferencesKey("enabled")

/**
 * Stored exactly as given; nothing here clamps it to the 0 to 1 range the shake detector expects.
 */
private val sensitivityKey = floatPreferencesKey("sensitivity")

/** Whether shaking the phone offers a bug report (on unless turned off), and how hard a shake must be. */
class PreferencesRageshakeDataStore(
    preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    private val store: DataStore<Preferences> = preferenceDataStoreFactory.create("rageshake")

    // The map runs on each new snapshot of the store, so a change to sensitivity alone also makes
    // this flow emit its unchanged value.
    fun isEnabled(): Flow<Boolean> = store.data.map { it[enabledKey] ?: true }

    @Suppress("UNCHECKED_CAST")
    suspend fun setIsEnabled(isEnabled: Boolean) {
        store.edit(`PreferencesRageshakeDataStore$setIsEnabled$2`(isEnabled, null, 0) as suspend (MutablePreferences) -> Unit)
    }

    // Same fallback the presenter shows before the first emission; for example, on a fresh install
    // this emits 0.5 without anything having been written.
    fun sensitivity(): Flow<Float> = store.data.map { it[sensitivityKey] ?: 0.5f }

    suspend fun setSensitivity(sensitivity: Float) {
        // Returns only once the new value is saved; collectors of sensitivity() then see it.
        store.edit { it[sensitivityKey] = sensitivity }
    }

    class MetroFactory(
        private val preferenceDataStoreFactory: Provider<DefaultPreferencesDataStoreFactory>,
    ) : Factory<PreferencesRageshakeDataStore> {
        override fun invoke(): PreferencesRageshakeDataStore = newInstance(preferenceDataStoreFactory.invoke())

        companion object {
            fun create(preferenceDataStoreFactory: Provider<DefaultPreferencesDataStoreFactory>) = MetroFactory(preferenceDataStoreFactory)

            fun newInstance(preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory) = PreferencesRageshakeDataStore(preferenceDataStoreFactory)
        }
    }
}
