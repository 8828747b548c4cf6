/*
 * Dispose result that, for kind 0, sets the shared TeamChatIntroPlayback.mutableIsPlaying flag
 * back to false, while any other kind does nothing on dispose.
 */
package io.element.android.appnav

import androidx.compose.runtime.DisposableEffectResult
import io.element.android.libraries.teamchat.TeamChatIntroPlayback

internal class TeamChatIntroMutableIsPlayingDispose(
    val kind: Int,
) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            0 -> TeamChatIntroPlayback.mutableIsPlaying.value = false
            else -> Unit
        }
    }
}
