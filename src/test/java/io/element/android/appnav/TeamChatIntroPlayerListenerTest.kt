/*
 * Feeds playback states and an error straight into the intro's player listener and counts the
 * finish callback's runs. Buffering and ready leave the count at 0, the ended state raises it to 1
 * and a decoding error raises it to 2, so each end or failure reports once.
 */
package io.element.android.appnav

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatIntroPlayerListenerTest {
    @Test
    fun `the intro finishes when its video ends or fails, not while it buffers`() {
        var finished = 0
        val listener = TeamChatIntroPlayerListener { finished++ }
        listener.onPlaybackStateChanged(Player.STATE_BUFFERING)
        listener.onPlaybackStateChanged(Player.STATE_READY)
        assertEquals(0, finished)
        listener.onPlaybackStateChanged(Player.STATE_ENDED)
        assertEquals(1, finished)
        listener.onPlayerError(PlaybackException("no decoder", null, PlaybackException.ERROR_CODE_DECODING_FAILED))
        assertEquals(2, finished)
    }
}
