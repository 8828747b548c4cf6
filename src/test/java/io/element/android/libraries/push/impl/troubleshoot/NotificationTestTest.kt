/*
 * Checks the troubleshooting NotificationTest against Robolectric's notification manager. Running
 * the test shows a "Display notification" built by the app's notification creator and leaves the
 * test waiting for the user. Firing that notification's content intent and idling the main looper
 * turns the state to success and removes the notification. With notifications disabled, a second
 * run fails straight away.
 */
package io.element.android.libraries.push.impl.troubleshoot

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.push.notificationCreator
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState.Status
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTestTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This shadow lets the test list the shown notifications and switch notifications off.
     */
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
    /**
     * A single click handler is given to the test, so a tap on its notification is routed back to
     * it.
     */
    private val clickHandler = NotificationClickHandler()

    /**
     * Each call builds a fresh test on the same creator wiring as the app, through the shared
     * notificationCreator helper.
     */
    private fun notificationTest() = NotificationTest(
        SessionId("@alice:chat.test"),
        notificationCreator(context),
        DefaultNotificationDisplayer(context, NotificationManagerCompat.from(context)),
        clickHandler,
        AndroidStringProvider(context.resources),
        DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)),
    )

    @Test
    fun `the test notification is shown and its tap passes the test, and with notifications off the test fails at once`() = runBlocking<Unit> {
        // The IO scope is where the test's background coroutines run, off runBlocking's thread.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val test = notificationTest()
        test.run(scope)
        // The notification is up and the test now waits for a tap.
        assertEquals(Status.WaitingForUser, test.state.value.status)
        // "android.title" is the extras key for a notification's title.
        assertEquals("Display notification", notifications.allNotifications.single().extras.getString("android.title"))

        // Sending the content intent acts like the user tapping the notification.
        notifications.allNotifications.single().contentIntent.send()
        // Runs the main looper's queued tasks, so the delivered intent is handled.
        shadowOf(Looper.getMainLooper()).idle()
        // Waits for up to five seconds for the state to reach success.
        withTimeout(5_000) { test.state.first { it.status == Status.Success } }
        // On success the test notification is removed.
        assertEquals(0, notifications.allNotifications.size)

        notifications.setNotificationsEnabled(false)
        test.run(scope)
        // The status is a failure right after run returns, without waiting for the user.
        assertEquals(Status.Failure(), test.state.value.status)
    }
}
