/*
 * Checks that two PreferencesLockScreenStore instances made by the same MetroFactory share their
 * data: an encoded PIN and an inactivity lock time written through one are seen through the
 * other's flows and getter.
 */
package io.element.android.features.lockscreen.impl.storage

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreferencesLockScreenStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `what one store of the graph writes, another store's flows show`() = runBlocking<Unit> {
        // Each invoke builds a new store from a new DefaultPreferencesDataStoreFactory, so the two
        // stores below are separate objects over the same context.
        val factory = PreferencesLockScreenStore.MetroFactory { DefaultPreferencesDataStoreFactory(context) }
        val settings = factory.invoke()
        val lockScreen = factory.invoke()

        settings.saveEncodedPinCode("hash")
        settings.setInactivityLockMinutes(5)
        // Runs any work the writes left queued on the main looper before the other store is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(lockScreen.hasPinCode().first())
        assertEquals("hash", lockScreen.getEncodedPinCode())
        assertEquals(5, lockScreen.inactivityLockMinutes.first())
    }
}
