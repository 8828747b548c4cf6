/*
 * Checks FLAG_SECURE handling. TeamChatSecureWindow keeps the flag set while any named owner still
 * holds a window. TeamChatSecureWindows, registered as activity lifecycle callbacks, secures
 * activities opened while the published security level blocks screenshots.
 */
package io.element.android.libraries.teamchat

import android.app.Activity
import android.app.Application
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.androidutils.ui.TeamChatSecureWindow
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatSecureWindowTest {
    @Test
    fun `a window stays secure until every owner has released it`() {
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        // Reads FLAG_SECURE back from the window attributes after each change.
        fun secure() = window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        TeamChatSecureWindow.setSecure(window, "security_level", true)
        TeamChatSecureWindow.setSecure(window, "protected_screen_0", true)
        // Closing the release drops only the owner it names.
        val release = SecureWindowRelease(window, "protected_screen_0")
        release.close()
        // The security_level owner still holds the window, so it stays secure.
        assertEquals(true, secure())
        TeamChatSecureWindow.setSecure(window, "security_level", false)
        // Once the last owner releases the window, the flag is cleared.
        assertEquals(false, secure())
    }

    @Test
    fun `a window opened while the security level blocks screenshots is secure`() {
        val application = ApplicationProvider.getApplicationContext<Application>()
        val level = DefaultTeamChatSecurityLevel(application).apply { publish(TeamChatSecurityLevel.Level.STANDARD) }
        // The callbacks follow the level on the main scope and apply it to activities built
        // afterwards.
        application.registerActivityLifecycleCallbacks(TeamChatSecureWindows(level, MainScope()))
        fun Activity.secure() = window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        assertEquals(false, Robolectric.buildActivity(Activity::class.java).setup().get().secure())
        level.publish(TeamChatSecurityLevel.Level.SAFEST)
        // After SAFEST is published, a newly built activity comes up secure.
        assertEquals(true, Robolectric.buildActivity(Activity::class.java).setup().get().secure())
    }
}
