/*
 * Checks that the user push store factory keeps separate preferences for each session id. A change
 * to Alice's store does not appear in Bob's, and a new account reads notifications as enabled with
 * no provider name. Asking the factory again for the same id returns what was written before.
 */
package io.element.android.libraries.pushstore.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultUserPushStoreFactoryTest {
    @Test
    fun `each account keeps its own push settings, notifications on until turned off`() = runBlocking {
        val context: Context = ApplicationProvider.getApplicationContext()
        val factory = DefaultUserPushStoreFactory(context, DefaultPreferencesDataStoreFactory(context))
        val alice = factory.getOrCreate(SessionId("@alice:chat.test"))
        alice.setNotificationEnabledForDevice(false)
        alice.setPushProviderName("TeamChat")

        val bob = factory.getOrCreate(SessionId("@bob:chat.test"))
        // With nothing written yet, the device's notification flag reads as true.
        assertTrue(bob.getNotificationEnabledForDevice().first())
        assertEquals(null, bob.getPushProviderName())
        // A second getOrCreate for Alice must show both values written through the first store,
        // whether it hands back the same object or a new one.
        val aliceAgain = factory.getOrCreate(SessionId("@alice:chat.test"))
        assertFalse(aliceAgain.getNotificationEnabledForDevice().first())
        assertEquals("TeamChat", aliceAgain.getPushProviderName())
    }
}
