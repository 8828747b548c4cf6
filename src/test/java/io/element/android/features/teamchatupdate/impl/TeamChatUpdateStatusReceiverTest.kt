/*
 * Feeds TeamChatUpdateStatusReceiver a package installer status broadcast that says the user must
 * act. Through Robolectric's notification manager shadow, it checks that the receiver posts a
 * notification naming the version, and that tapping the notification fires the confirmation intent
 * carried in EXTRA_INTENT.
 */
package io.element.android.features.teamchatupdate.impl

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamChatUpdateStatusReceiverTest {
    @Test
    fun `an update waiting for the user's confirmation is offered in a notification that opens it`() {
        val context: Application = ApplicationProvider.getApplicationContext()
        val confirmation = Intent("android.content.pm.action.CONFIRM_INSTALL")
        TeamChatUpdateStatusReceiver().onReceive(context, Intent().putExtra("version_name", "2.0")
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirmation))
        // Looked up by the id the receiver posts under; if the receiver used another id this
        // returns null and the next line fails.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(2124726274)
        assertEquals("Tap to install version 2.0.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Only the action of the intent saved in the PendingIntent shadow is compared, not its
        // extras.
        assertEquals(confirmation.action, shadowOf(notification.contentIntent).savedIntent.action)
    }
}
