/*
 * Effect bodies chosen by classId run inside a coroutine and act on one shared state holder,
 * mostly by waiting and then writing a new value. If the coroutine is cancelled during delay, the
 * write after it never happens.
 */
package io.element.android.features.call.impl.ui

import android.webkit.WebView

import androidx.compose.runtime.MutableState

import io.element.android.features.call.impl.screenshare.TeamChatScreenShare
import io.element.android.features.messages.impl.attachments.preview.imageeditor.MovingText
import io.element.android.features.messages.impl.voicemessages.composer.HOLD_TO_RECORD_HINT_DURATION

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop

internal class CallScreenViewEffect(
    private val classId: Int,
    private val state: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(p1: CoroutineScope) {
        when (classId) {
            0 -> {
                // With no WebView the effect ends at once and collects nothing.
                val webView = state.value as WebView? ?: return
                // Skip the current value, react only to later screen share changes.
                CallScreenViewFilterFlow(TeamChatScreenShare.isSharing.drop(1), 0).collect {
                    webView.requestFocus()
                }
            }
            1 -> {
                delay(500L)
                // After 500 ms the boolean is flipped, for example from true to false.
                state.value = !(state.value as Boolean)
            }
            2 -> {
                // The value is cleared after the wait only if moving text was present when the
                // effect started.
                if (state.value as MovingText? == null) return
                delay(500L)
                state.value = null
            }
            3 -> {
                delay(2000L)
                state.value = true
            }
            4 -> {
                // The hint is hidden after HOLD_TO_RECORD_HINT_DURATION only if it was showing.
                if (!(state.value as Boolean)) return
                delay(HOLD_TO_RECORD_HINT_DURATION)
                state.value = false
            }
            5 -> {
                delay(2000L)
                state.value = true
            }
            else -> {
                (state.value as suspend () -> Unit).invoke()
            }
        }
    }
}
