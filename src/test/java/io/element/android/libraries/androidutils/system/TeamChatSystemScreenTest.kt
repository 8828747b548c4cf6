/*
 * Checks TeamChatSystemScreen.open two ways. From an activity, it launches the intent for a
 * result, drops FLAG_ACTIVITY_NEW_TASK and stamps TeamChatAppHandoff.announcedAt, and the
 * returning result clears isAwaitingResult. With no resumed activity and only the application
 * context, it starts the intent in a new task. The handoff fields are global, so each test sets
 * them first.
 */
package io.element.android.libraries.androidutils.system

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.TeamChatAppHandoff
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamChatSystemScreenTest {
    @Test
    fun `opening a system screen from an activity launches it for a result and announces the handoff`() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Reset, so that a non-null value afterwards shows this open call set it.
        TeamChatAppHandoff.announcedAt = null
        TeamChatAppHandoff.isAwaitingResult = true

        // NEW_TASK is passed in on purpose, to show it is taken off.
        TeamChatSystemScreen.open(activity, Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, started.intent.action)
        // Launched from an activity for a result, so no new task.
        assertEquals(0, started.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertNotNull(TeamChatAppHandoff.announcedAt)

        // The result comes back through the one-shot launcher, which clears the wait.
        TeamChatAppHandoff.isAwaitingResult = true
        // Delivering the result through the shadow activity is what runs the launcher's callback.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertFalse(TeamChatAppHandoff.isAwaitingResult)
    }

    @Test
    fun `without any activity the screen starts in a new task`() {
        // Cleared, so that no activity left from another test is used.
        TeamChatSystemScreen.resumedActivity = null
        val application = ApplicationProvider.getApplicationContext<Application>()

        TeamChatSystemScreen.open(application, Intent(Settings.ACTION_SETTINGS))

        val started = shadowOf(application).nextStartedActivity
        assertEquals(Settings.ACTION_SETTINGS, started.action)
        // The flag is added although the caller did not pass it, since the start comes from the
        // application context.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
