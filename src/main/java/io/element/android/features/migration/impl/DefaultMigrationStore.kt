package io.element.android.features.migration.impl

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Keeps the version of the last app data migration that ran, so that each migration runs once; none ran yet reads as -1. */
class DefaultMigrationStore(
    preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    private val store = preferenceDataStoreFactory.create("teamchat_migration")

    fun applicationMigrationVersion(): Flow<Int> = store.data.map { it[APPLICATION_MIGRATION_VERSION] ?: -1 }

    suspend fun setApplicationMigrationVersion(version: Int) {
        store.edit { it[APPLICATION_MIGRATION_VERSION] = version }
    }

    private companion object {
        val APPLICATION_MIGRATION_VERSION = intPreferencesKey("application_migration_version")
    }
}
