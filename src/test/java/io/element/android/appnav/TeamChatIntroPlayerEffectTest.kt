/*
 * Runs the intro player's disposable effect outside composition by invoking it on a new
 * DisposableEffectScope, then uses Robolectric's shadow AudioManager to check focus handling. The
 * focus request the effect registered is read back from the shadow, and its listener is given a
 * permanent loss. The main looper is idled so that posted work runs before the player is checked.
 * Disposing the returned result must abandon that same request, clear the player holder and reset
 * both flags.
 */
package io.element.android.appnav

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamChatIntroPlayerEffectTest {
    @Test
    fun `the playing intro holds the audio focus, pauses when another app takes it, and gives it back when it leaves`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val audioManager = context.getSystemService(AudioManager::class.java)!!
        val player = ExoPlayer.Builder(context).build().apply { playWhenReady = true }
        val isPlaying = mutableStateOf(true)
        val replay = mutableStateOf(true)
        val holder = mutableStateOf<ExoPlayer?>(player)
        val result = TeamChatIntroPlayerEffect(true, true, audioManager, isPlaying, replay, holder).invoke(DisposableEffectScope())

        val request = shadowOf(audioManager).lastAudioFocusRequest.audioFocusRequest
        request.onAudioFocusChangeListener!!.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(player.playWhenReady)

        result.dispose()
        assertTrue(shadowOf(audioManager).lastAbandonedAudioFocusRequest == request)
        assertNull(holder.value)
        // Both flags must be false after dispose, so one check covers isPlaying and replay
        // together.
        assertFalse(isPlaying.value || replay.value)
    }
}
