/*
 * Persists in a preferences DataStore of its own the order number of the last app data migration
 * that finished, and streams it back. The migration presenter reads the first value of the flow
 * once at start and writes each migration's order after it completes. The MetroFactory builds the
 * store from the graph's preferences data store factory.
 */
package io.element.android.features.migration.impl

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Keeps the version of the last app data migration that ran, so that each migration runs once; none ran yet reads as -1. */
class DefaultMigrationStore(
    preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    private val store = preferenceDataStoreFactory.create("teamchat_migration")

    /**
     * A missing key maps to -1 rather than 0, so callers can tell a store that was never written
     * apart from one that recorded order 0.
     */
    fun applicationMigrationVersion(): Flow<Int> = store.data.map { it[APPLICATION_MIGRATION_VERSION] ?: -1 }

    suspend fun setApplicationMigrationVersion(version: Int) {
        // The edit suspends until the new value is written, so a later read of
        // applicationMigrationVersion sees it.
        store.edit { it[APPLICATION_MIGRATION_VERSION] = version }
    }

    class MetroFactory(
        private val preferenceDataStoreFactory: Provider<DefaultPreferencesDataStoreFactory>,
    ) : Factory<DefaultMigrationStore> {
        override fun invoke(): DefaultMigrationStore = newInstance(preferenceDataStoreFactory.invoke())

        companion object {
            fun create(preferenceDataStoreFactory: Provider<DefaultPreferencesDataStoreFactory>) = MetroFactory(preferenceDataStoreFactory)

            fun newInstance(preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory) = DefaultMigrationStore(preferenceDataStoreFactory)
        }
    }

    private companion object {
        val APPLICATION_MIGRATION_VERSION = intPreferencesKey("application_migration_version")
    }
}
