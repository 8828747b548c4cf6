/*
 * Checks that the permission state provider takes grants from the system. It also checks that a
 * denial written through one provider is read back by a second provider built on the same
 * DataStore factory, and that writing the denial does not set the asked flag.
 */
package io.element.android.libraries.permissions.impl

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultPermissionStateProviderTest {
    @Test
    fun `a permission is granted as the system says, and a denial is remembered apart from the asking`() = runBlocking {
        val app: Application = ApplicationProvider.getApplicationContext()
        val factory = DefaultPreferencesDataStoreFactory(app)
        val provider = DefaultPermissionStateProvider(app, DefaultPermissionsStore(factory))
        val camera = Manifest.permission.CAMERA
        assertFalse(provider.isPermissionGranted(camera))
        // Granting on the shadow changes what the system reports, so the same provider answers
        // true without any call on it.
        shadowOf(app).grantPermissions(camera)
        assertTrue(provider.isPermissionGranted(camera))

        provider.setPermissionDenied(camera, true)
        // A new provider and store built on the same factory must still see the denial written
        // through the first.
        val again = DefaultPermissionStateProvider(app, DefaultPermissionsStore(factory))
        assertTrue(again.isPermissionDenied(camera).first())
        // The denied and asked states are separate: setting denied leaves asked false.
        assertFalse(again.isPermissionAsked(camera).first())
    }
}
