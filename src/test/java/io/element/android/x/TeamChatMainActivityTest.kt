package io.element.android.x

import android.app.Application
import android.content.Intent
import android.provider.Settings
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.androidutils.system.TeamChatSystemScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class TeamChatMainActivityTest {
    @Test
    fun `system screens opened without an activity open over the resumed main activity`() {
        val activity = Robolectric.buildActivity(TeamChatMainActivity::class.java).setup().get()
        val application = ApplicationProvider.getApplicationContext<Application>()

        TeamChatSystemScreen.open(application, Intent(Settings.ACTION_SECURITY_SETTINGS))

        // Launched for a result from the activity, not as a new task from the application.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, started.action)
        assertEquals(0, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    // Its own sandbox, as a new process: the initializers set process-wide state that other tests start without.
    @Config(instrumentedPackages = ["io.element.android.x"])
    @Test
    fun `app start runs the startup initializers`() {
        val activity = TeamChatHost.start().get()

        // TeamChatOverlayProtectionInitializer, run by androidx.startup's provider, hides other apps' overlays.
        val flags = activity.window.attributes.privateFlags
        assertNotEquals(0, flags and WindowManager.LayoutParams.SYSTEM_FLAG_HIDE_NON_SYSTEM_OVERLAY_WINDOWS)
        // The app's one foreground state, which TeamChatUpdateInitializer observes and the session's sync reads, sees
        // the app in front (the process lifecycle's initializer runs too).
        assertTrue((activity.application as ElementXApplication).graph.providesAppForegroundStateServiceProvider().isInForeground.value)
    }
}
