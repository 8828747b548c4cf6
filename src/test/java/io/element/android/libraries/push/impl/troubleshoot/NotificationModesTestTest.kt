/*
 * Runs two troubleshooting checks through one TroubleshootTestSuite for a freshly signed-up
 * account. The account's default mode for group rooms is muted, which fails the notification modes
 * test. POST_NOTIFICATIONS has not yet been granted, which fails the permission test. Both
 * failures offer a quick fix. After the test grants the permission and applies the fixes by index,
 * the settings screen has been opened, both tests pass, and the group default is back to all
 * messages.
 */
package io.element.android.libraries.push.impl.troubleshoot

import android.Manifest
import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.libraries.push.impl.push.preferencesDataStoreFactory
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.libraries.troubleshoot.impl.TroubleshootTestSuite
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationModesTestTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun `muted chats and a refused permission fail the suite, and their quick fixes mend them`() = runBlocking {
        val client = StandInAccounts(app).signUp("alice")
        // Only rooms that are not one-to-one are muted, which is the mode NotificationModesTest
        // reports.
        client.notificationSettingsService.setDefaultRoomNotificationMode(isOneToOne = false, RoomNotificationMode.MUTE)
        val strings = AndroidStringProvider(app.resources)
        // The permission store sits on the app's shared preference factory, so it never opens a
        // second store on the same file.
        val permission = NotificationPermissionTest(
            DefaultPermissionStateProvider(app, DefaultPermissionsStore(preferencesDataStoreFactory(app))),
            DefaultBuildVersionSdkIntProvider(),
            AndroidPermissionActions(app),
            strings,
        )
        // The suite lists its tests' statuses in its own order, and the quick fixes below address
        // them by index.
        val suite = TroubleshootTestSuite(client.sessionId, setOf(NotificationModesTest(client, strings), permission), NoopAnalyticsService())
        suite.runTestSuite(this)
        // Both tests fail, and each one offers a quick fix.
        assertEquals(listOf(Status.Failure(hasQuickFix = true), Status.Failure(hasQuickFix = true)), suite.currentStatuses())

        // The permission test comes first: its fix opens the app's settings, where the user allows notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Index 0 is the permission test. The grant above makes it pass once its fix has opened
        // the settings.
        suite.quickFix(0, this)
        // Index 1 is the modes test, whose fix resets the group default.
        suite.quickFix(1, this)
        // The permission fix started the app-details settings activity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertEquals(listOf(Status.Success, Status.Success), suite.currentStatuses())
        // The group-room default is now all messages instead of mute.
        assertEquals(RoomNotificationMode.ALL_MESSAGES, client.notificationSettingsService.getDefaultRoomNotificationMode(false).getOrThrow())
    }

    /**
     * Takes the suite's current state and maps it to each test's status, in suite order.
     */
    private suspend fun TroubleshootTestSuite.currentStatuses() = state.first().tests.map { it.status }
}
