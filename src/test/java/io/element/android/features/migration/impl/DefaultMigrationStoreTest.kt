package io.element.android.features.migration.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultMigrationStoreTest {
    @Test
    fun `no migration has run on a new install, and the last one that ran is kept`() = runBlocking {
        val context: Context = ApplicationProvider.getApplicationContext()
        val factory = DefaultPreferencesDataStoreFactory(context)
        assertEquals(-1, DefaultMigrationStore(factory).applicationMigrationVersion().first())
        DefaultMigrationStore(factory).setApplicationMigrationVersion(3)
        assertEquals(3, DefaultMigrationStore(factory).applicationMigrationVersion().first())
    }
}
