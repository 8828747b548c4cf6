/*
 * Each event is a plain value: the data classes compare by their payload and the data objects are
 * single instances, so a handler's exhaustive when over the sealed interface needs no else branch.
 */
package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize

/** Note edit events, sent by the note editor to its presenter. */
sealed interface TeamChatNoteEditEvent {
    data class SetTitle(val title: String) : TeamChatNoteEditEvent
    data class SetBlocks(val blocks: List<TeamChatNoteBlock>) : TeamChatNoteEditEvent
    /**
     * Carries only the block id; whether the item becomes checked is left to the receiver.
     */
    data class ToggleItem(val blockId: String) : TeamChatNoteEditEvent
    data class SetTextSize(val size: TeamChatNoteTextSize) : TeamChatNoteEditEvent
    data class SetMoveDoneToBottom(val enabled: Boolean) : TeamChatNoteEditEvent
    data object Leave : TeamChatNoteEditEvent
    data object RequestDelete : TeamChatNoteEditEvent
    data object DismissDelete : TeamChatNoteEditEvent
    data object ConfirmDelete : TeamChatNoteEditEvent
    data object SaveCopy : TeamChatNoteEditEvent
    data object DismissCopySaved : TeamChatNoteEditEvent
}
