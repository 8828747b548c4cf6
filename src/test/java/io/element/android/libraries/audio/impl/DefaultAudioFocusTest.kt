/*
 * Checks DefaultAudioFocus for voice recording. The request asks for exclusive transient focus, a
 * loss reported by the system reaches the callback, and releasing abandons the request. The shadow
 * audio manager exposes the last request, so the test can call its listener directly.
 */
package io.element.android.libraries.audio.impl

import android.content.Context
import android.media.AudioManager
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.audio.api.AudioFocusRequester
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DefaultAudioFocusTest {
    @Test
    fun `recording takes the focus exclusively, a loss to another app is told, and the focus is given back`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val audioManager = shadowOf(context.getSystemService(AudioManager::class.java)!!)
        val focus = DefaultAudioFocus(context)
        var lost = 0

        focus.requestAudioFocus(AudioFocusRequester.VoiceRecording) { lost++ }
        val request = audioManager.lastAudioFocusRequest!!
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE, request.durationHint)
        // Acts as if another app took the focus.
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        // The callback counts the loss only after the main looper runs, so the looper is idled
        // first.
        ShadowLooper.idleMainLooper()
        assertEquals(1, lost)

        focus.releaseAudioFocus()
        // Releasing records an abandoned focus request.
        assertTrue(audioManager.lastAbandonedAudioFocusRequest != null)
    }
}
