package io.element.android.x

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.androidutils.system.TeamChatSystemScreen
import io.element.android.libraries.designsystem.restartComposeMainDispatcher
import io.element.android.libraries.preferences.impl.store.teamChatThemeKey
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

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

    // The system is dark and the app starts dark until the stored choice is read: only the stored Light makes it light.
    @Config(qualifiers = "night")
    @Test
    fun `the app is drawn in the theme stored in its settings`() {
        val app = ApplicationProvider.getApplicationContext<ElementXApplication>()
        runBlocking { app.graph.preferencesStore().store.edit { it[teamChatThemeKey] = "Light" } }
        val before = AppCompatDelegate.getDefaultNightMode()
        restartComposeMainDispatcher()
        try {
            Robolectric.buildActivity(TeamChatMainActivity::class.java).setup()
            repeat(100) {
                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                    Thread.sleep(20)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                }
            }
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        } finally {
            AppCompatDelegate.setDefaultNightMode(before)
        }
    }
}
