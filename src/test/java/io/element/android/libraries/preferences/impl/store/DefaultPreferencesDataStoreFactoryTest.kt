/*
 * Writes unreadable bytes where the app preferences DataStore keeps its file. It then expects
 * reading through the store to yield the default log level instead of an error.
 */
package io.element.android.libraries.preferences.impl.store

import android.content.Context
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.tracing.LogLevel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultPreferencesDataStoreFactoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a corrupted app preferences file reads as the defaults`() = runBlocking {
        // The test relies on the factory using the name "app_preferences" for this file. mkdirs
        // creates the DataStore directory in case it does not exist yet.
        context.preferencesDataStoreFile("app_preferences").apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(-1, -1, -1, -1))
        val store = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context))
        // first() must return INFO rather than throw on the corrupted file.
        assertEquals(LogLevel.INFO, store.getTracingLogLevelFlow().first())
    }
}
