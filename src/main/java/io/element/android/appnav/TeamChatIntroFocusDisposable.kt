/*
 * Releases audio focus and resets the focus, focus-pause and duck flags to false when the effect
 * is disposed, so later reads see an unfocused, unducked player.
 */
package io.element.android.appnav

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class TeamChatIntroFocusDisposable(
    private val abandon: () -> Unit,
    private val hasFocus: MutableState<Boolean>,
    private val isPausedByFocus: MutableState<Boolean>,
    private val isDucked: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        abandon()
        hasFocus.value = false
        isPausedByFocus.value = false
        isDucked.value = false
    }
}
