/*
 * Picks a display for value by classId: 0 shows it as recording elapsed time, and any other id
 * passes it to VideoOverlay as playback progress.
 */
package io.element.android.libraries.textcomposer.components

import androidx.compose.runtime.Composable

import io.element.android.features.messages.impl.timeline.components.event.VideoOverlay

private class TeamChatRecordingOverlayContent(
    private val value: Long,
    private val unused: Int,
    private val classId: Int,
) {
    @Composable
    fun invoke() {
        when (classId) {
            0 -> RecordingTime(elapsedSeconds = value)
            else -> VideoOverlay(playbackProgress = value)
        }
    }
}
