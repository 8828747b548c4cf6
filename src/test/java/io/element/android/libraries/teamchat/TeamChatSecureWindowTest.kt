package io.element.android.libraries.teamchat

import android.app.Activity
import android.view.WindowManager
import io.element.android.libraries.androidutils.ui.TeamChatSecureWindow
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
        fun secure() = window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0
        TeamChatSecureWindow.setSecure(window, "security_level", true)
        TeamChatSecureWindow.setSecure(window, "protected_screen_0", true)
        val release = SecureWindowRelease(window, "protected_screen_0")
        release.close()
        assertEquals(true, secure())
        TeamChatSecureWindow.setSecure(window, "security_level", false)
        assertEquals(false, secure())
    }
}
