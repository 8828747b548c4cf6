package io.element.android.appnav

import android.content.Context
import android.media.AudioManager
import android.os.Build
import androidx.compose.runtime.MutableState
import io.element.android.features.call.api.CurrentCall
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.`TeamChatIntroRules$Decision` as Decision

/**
 * Decides whether the TeamChat 2.0 intro should play now. It only plays when unlocked and the FTUE is complete,
 * no call is active, and either a replay was requested or it has not been shown yet; on a fresh install it is
 * marked as shown without playing.
 */
internal suspend fun teamChatIntroHostSuspendContent(
    controller: TeamChatIntroController,
    isUnlocked: Boolean,
    isFtueComplete: Boolean,
    isPlaying: MutableState<Boolean>,
    replayRequested: MutableState<Boolean>,
) {
    // The intro is already playing, so there is nothing to decide.
    if (isPlaying.value) return

    val isReplay = replayRequested.value
    val intro = controller.intro
    // A call counts as active when the call service reports any call, or, with none, when the
    // audio mode is a call, communication, ringtone or call-screening mode. It is false when
    // locked or the FTUE is incomplete.
    val isCallActive = if (isUnlocked && isFtueComplete) {
        if (controller.currentCallService.currentCall.value == CurrentCall.None) {
            val audioManager = controller.context.getSystemService(AudioManager::class.java)
            // No audio manager is treated as no call.
            if (audioManager == null) {
                false
            } else {
                val mode = audioManager.mode
                mode == AudioManager.MODE_IN_CALL ||
                    mode == AudioManager.MODE_IN_COMMUNICATION ||
                    mode == AudioManager.MODE_RINGTONE ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mode == AudioManager.MODE_CALL_SCREENING)
            }
        } else {
            true
        }
    } else {
        false
    }
    val storage = intro.storage
    val alreadyShown = storage.preferences.getBoolean("teamchat_intro_2_0_shown", false)
    // Because && short-circuits, freshInstall is only invoked when unlocked, the FTUE is complete
    // and the flag is unset.
    val skipOnFreshInstall = isUnlocked &&
        isFtueComplete &&
        !storage.preferences.getBoolean("teamchat_intro_2_0_shown", false) &&
        intro.freshInstall.invoke() as Boolean
    var action = Decision.NotNow
    if (isUnlocked && isFtueComplete) {
        // A replay ignores the shown flag but still waits while a call is active, and never marks
        // the intro as shown.
        if (isReplay) {
            if (!isCallActive) action = Decision.Play
        } else if (!alreadyShown) {
            // The fresh-install skip comes before the call check, so the flag is written even
            // during a call.
            if (skipOnFreshInstall) {
                action = Decision.MarkShownWithoutPlaying
            } else if (!isCallActive) {
                action = Decision.Play
            }
        }
    }
    when (action) {
        Decision.Play -> isPlaying.value = true
        // Play only sets isPlaying; the shown flag is not written on this path.
        Decision.MarkShownWithoutPlaying -> storage.putBoolean("teamchat_intro_2_0_shown", true)
        Decision.NotNow -> Unit
    }
}
