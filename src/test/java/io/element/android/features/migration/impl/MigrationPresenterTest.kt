package io.element.android.features.migration.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.api.MigrationAction
import io.element.android.features.migration.impl.migrations.AppMigration
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a new install runs no migration, after an update the ones newer than the last run run in their order, once`() = runBlocking<Unit> {
        val ran = mutableListOf<Int>()
        val migrations = listOf(3, 1, 2).map { order ->
            object : AppMigration {
                override val order = order

                override suspend fun migrate() {
                    ran += order
                }
            }
        }.toSet()
        suspend fun start(store: DefaultMigrationStore) = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { MigrationPresenter(store, migrations).present() }
                .first { it.migrationAction == MigrationAction.Migrated }
        }
        val store = DefaultMigrationStore(DefaultPreferencesDataStoreFactory(context))

        // A new install has nothing to migrate.
        start(store)
        assertEquals(emptyList<Int>(), ran)
        assertEquals(3, store.applicationMigrationVersion().first())

        // Data left by a version that had run the first migration only.
        store.setApplicationMigrationVersion(1)
        start(store)
        start(store)
        assertEquals(listOf(2, 3), ran)
        assertEquals(3, store.applicationMigrationVersion().first())
    }
}
