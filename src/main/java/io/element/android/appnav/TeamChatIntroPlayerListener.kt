/*
 * Player.Listener that calls the injected finish callback once playback reaches STATE_ENDED or the
 * player reports an error.
 */
package io.element.android.appnav

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import timber.log.Timber

/** Finishes the intro when playback ends or fails. */
internal class TeamChatIntroPlayerListener(
    private val finish: () -> Unit,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Other states, such as buffering or ready, leave the intro running.
        if (playbackState == Player.STATE_ENDED) finish()
    }

    override fun onPlayerError(error: PlaybackException) {
        Timber.w(error, "TeamChat: the 2.0 intro could not be played")
        finish()
    }
}
