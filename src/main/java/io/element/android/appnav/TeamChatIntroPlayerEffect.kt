/*
 * Adapts the intro player setup to Compose's DisposableEffect signature by capturing the lock and
 * FTUE flags, the audio manager and the shared isPlaying, replayRequested and player states.
 * runTeamChatIntroPlayerEffect does the work.
 */
package io.element.android.appnav

import android.media.AudioManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

/** Disposable effect of the intro player; the work is done in [runTeamChatIntroPlayerEffect]. */
internal class TeamChatIntroPlayerEffect(
    private val isUnlocked: Boolean,
    private val isFtueComplete: Boolean,
    private val audioManager: AudioManager,
    private val isPlaying: MutableState<Boolean>,
    private val replayRequested: MutableState<Boolean>,
    private val playerScope: MutableState<ExoPlayer?>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * The scope parameter is named after its type and is passed on as the last argument. The
     * result of runTeamChatIntroPlayerEffect is returned as this effect's dispose handler.
     */
    override fun invoke(DisposableEffectScope: DisposableEffectScope): DisposableEffectResult = runTeamChatIntroPlayerEffect(
        isUnlocked,
        isFtueComplete,
        audioManager,
        isPlaying,
        replayRequested,
        playerScope,
        DisposableEffectScope,
    )
}
