/*
 * Drives DefaultPermissionsPresenter through a composed PermissionsView. The first request reaches
 * the activity as a system permission request, and the test answers it with a denial. A second
 * request then shows a dialog whose "Open settings" button starts the app-details settings screen.
 * The presenter's state is captured on every composition, so each assertion reads the latest one.
 */
package io.element.android.libraries.permissions.impl

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.permissions.api.PermissionsEvent
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.permissions.api.PermissionsView
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultPermissionsPresenterTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a permission is asked of the system, and once denied a request leads to the app's settings instead`() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val camera = Manifest.permission.CAMERA
        val presenter = DefaultPermissionsPresenter(camera, DefaultPermissionsStore(DefaultPreferencesDataStoreFactory(app)), AndroidPermissionActions(app))
        // This is reassigned on each recomposition. It is first set only when composition runs,
        // which is why the test waits for idle before using it.
        lateinit var state: PermissionsState
        val activity = showContent { ElementTheme { state = presenter.present().also { PermissionsView(it) } } }
        rule.waitForIdle()

        state.eventSink(PermissionsEvent.RequestPermissions)
        // Robolectric records the request on the shadow activity. The request code it carries is
        // needed to answer it below.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(camera), request.requestedPermissions.toList())
        // the user denies it
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Calling onRequestPermissionsResult directly stands for the user's denial. The wait lasts
        // until a recomposition reports it.
        rule.waitUntil(5_000) { state.permissionAlreadyDenied }
        assertFalse(state.permissionGranted)

        // Now that the denial is recorded, this same event is expected to show the settings dialog
        // instead of asking the system again.
        state.eventSink(PermissionsEvent.RequestPermissions)
        rule.onNodeWithText("Open settings").performClick()
        // nextStartedActivity removes and returns the intent the application recorded for the
        // button's launch.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // Each poll idles the main looper, so pending main-thread work can run and the dialog's
        // dismissal can reach the state.
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); !state.showDialog }
    }
}
