/*
 * Checks that DefaultElementCallEntryPoint.startCall opens ElementCallActivity carrying the call's
 * data in the "EXTRA_CALL_TYPE" extra. It also checks that while TeamChatNetworkPrivacy's settings
 * are enabled, the same call starts no activity and shows a toast instead.
 */
package io.element.android.features.call.impl

import android.app.Application
import android.os.Looper
import androidx.core.content.IntentCompat
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.call.api.CallData
import io.element.android.features.call.impl.ui.ElementCallActivity
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import io.element.android.libraries.teamchat.TeamChatProxySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DefaultElementCallEntryPointTest {
    @Test
    fun `a call opens the call screen with its data, but only a notice while connection privacy is on`() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val entryPoint = DefaultElementCallEntryPoint(app, DefaultActiveCallManager(app))
        val call = CallData("@alice:chat.example", "!room:chat.example", isAudioCall = true)

        entryPoint.startCall(call)
        // nextStartedActivity takes the recorded intent off the queue. The later null check
        // therefore sees only what the second call started.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ElementCallActivity::class.java.name, intent.component!!.className)
        assertEquals(call, IntentCompat.getParcelableExtra(intent, "EXTRA_CALL_TYPE", CallData::class.java))

        // These settings are shared state, so the finally block puts back the default settings
        // even when an assertion fails.
        TeamChatNetworkPrivacy.mutableSettings.value = TeamChatProxySettings(enabled = true)
        try {
            entryPoint.startCall(call)
            // Idling the main looper lets work queued on it run, such as showing the toast, before
            // the checks below read the result.
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shadowOf(app).nextStartedActivity)
            assertEquals("Calls are not available while connection privacy is on", ShadowToast.getTextOfLatestToast())
        } finally {
            TeamChatNetworkPrivacy.mutableSettings.value = TeamChatProxySettings()
        }
    }
}
