package io.element.android.libraries.preferences.impl.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import java.util.concurrent.ConcurrentHashMap

/**
 * Opens the app's preference stores by name. A file may have only one store open at a time, so
 * each name gets its store once.
 */
class DefaultPreferencesDataStoreFactory(
    val context: Context,
) {
    private val stores = ConcurrentHashMap<String, DataStore<Preferences>>()

    fun create(name: String): DataStore<Preferences> = stores.getOrPut(name) {
        PreferenceDataStoreFactory.create { context.preferencesDataStoreFile(name) }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultPreferencesDataStoreFactory> {
        override fun invoke(): DefaultPreferencesDataStoreFactory = DefaultPreferencesDataStoreFactory(context.invoke())
    }
}
