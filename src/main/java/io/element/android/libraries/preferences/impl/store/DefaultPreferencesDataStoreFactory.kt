package io.element.android.libraries.preferences.impl.store

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.hash.HashLambda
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
        // A file that can't be read is replaced by empty preferences (the first commit's HashLambda case 14).
        PreferenceDataStoreFactory.create(corruptionHandler = ReplaceFileCorruptionHandler(HashLambda(14) as (CorruptionException) -> Preferences)) { context.preferencesDataStoreFile(name) }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultPreferencesDataStoreFactory> {
        override fun invoke(): DefaultPreferencesDataStoreFactory = DefaultPreferencesDataStoreFactory(context.invoke())
    }
}
