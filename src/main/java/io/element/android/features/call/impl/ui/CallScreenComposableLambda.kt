/*
 * Runs one of five composables chosen by classId, casting target to the type that composable needs
 * and passing flag and number as its boolean and integer arguments.
 */
package io.element.android.features.call.impl.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable

import io.element.android.features.messages.impl.attachments.preview.MuteButton
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing
import io.element.android.libraries.designsystem.teamchat.RowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TourProgress

// Shared recomposition entry for several small composables, selected by classId.
internal class CallScreenComposableLambda(
    private val classId: Int,
    private val target: Any?,
    private val flag: Boolean,
    private val number: Int,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Every id other than 0 to 3, including negatives, falls through to TourProgress. A target
        // of the wrong type for its id throws ClassCastException during recomposition, and number
        // is ignored for ids 0, 1 and 3.
        when (classId) {
            0 -> TeamChatCallOverlays(target as CallScreenState, flag)
            1 -> MuteButton(flag, target as (Boolean) -> Unit)
            2 -> TeamChatNoteEditing.DoneHeader(number, flag, target as () -> Unit)
            3 -> RowTrailing(target as TeamChatRowTrailing, flag)
            else -> TourProgress(target as PagerState, number, flag)
        }
    }
}
