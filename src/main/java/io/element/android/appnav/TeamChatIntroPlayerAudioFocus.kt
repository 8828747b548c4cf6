package io.element.android.appnav

import android.media.AudioAttributes
import android.media.AudioManager
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.media3.exoplayer.ExoPlayer

/**
 * The work of [TeamChatIntroPlayerEffect]: while the intro plays (unlocked, the first run done), it holds the audio
 * focus for the intro's sound. Another app taking the focus pauses the intro, a ducking app lowers it to 20%, and
 * getting the focus back plays it on at full volume. When the effect leaves, the focus is given back and the player
 * released, and the intro counts as no longer playing nor asked for again.
 */
internal fun runTeamChatIntroPlayerEffect(
    isUnlocked: Boolean,
    isFtueComplete: Boolean,
    audioManager: AudioManager,
    isPlaying: MutableState<Boolean>,
    replayRequested: MutableState<Boolean>,
    playerScope: MutableState<ExoPlayer?>,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    if (!isUnlocked || !isFtueComplete || !isPlaying.value) return scope.onDispose {}
    val attributes = AudioAttributesCompat.Builder()
        .setUsage(AudioAttributes.USAGE_MEDIA)
        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
        .build()
    val request = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        .setAudioAttributes(attributes)
        .setOnAudioFocusChangeListener { change ->
            val player = playerScope.value ?: return@setOnAudioFocusChangeListener
            when (change) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    player.volume = 1f
                    player.play()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> player.volume = 0.2f
                AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> player.pause()
            }
        }
        .build()
    AudioManagerCompat.requestAudioFocus(audioManager, request)
    return scope.onDispose {
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, request)
        playerScope.value?.release()
        playerScope.value = null
        isPlaying.value = false
        replayRequested.value = false
    }
}
