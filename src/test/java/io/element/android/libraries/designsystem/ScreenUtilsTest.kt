/*
 * Composes KeepScreenOn and ForceOrientation under two state flags and checks that they act on the
 * view and the activity while on. When the flags turn them off, keep-screen-on clears and the
 * requested orientation returns to unspecified.
 */
package io.element.android.libraries.designsystem

import android.content.pm.ActivityInfo
import android.view.View
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import io.element.android.libraries.designsystem.utils.ForceOrientation
import io.element.android.libraries.designsystem.utils.KeepScreenOnKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenUtilsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `keep-screen-on and force-orientation hold while active and let go after`() {
        var keepOn by mutableStateOf(true)
        var forced by mutableStateOf(true)
        var view: View? = null
        val activity = showContent {
            // Captured so the host view's keepScreenOn flag can be read outside the composition.
            view = LocalView.current
            KeepScreenOnKt.KeepScreenOn(0, currentComposer as GapComposer, keepOn)
            if (forced) ForceOrientation()
        }
        rule.waitForIdle()
        assertTrue(view!!.keepScreenOn)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        // Both flags change together; after idling, ForceOrientation has left the composition and
        // KeepScreenOn receives false.
        keepOn = false
        forced = false
        rule.waitForIdle()
        assertFalse(view!!.keepScreenOn)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }
}
