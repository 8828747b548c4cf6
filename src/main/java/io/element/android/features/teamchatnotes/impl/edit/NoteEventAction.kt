/*
 * Turns a one-argument callback into an edit event for the given state. Mode 0 casts the value to
 * a list of blocks and sends SetBlocks. Any other mode casts it to a String and sends ToggleItem,
 * so the caller must pass the type that matches the mode.
 */
package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent.SetBlocks
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent.ToggleItem
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock

private class NoteEventAction(
    private val state: TeamChatNoteEditState,
    private val mode: Int,
) : (Any?) -> Unit {
        override fun invoke(value: Any?) { when (mode) {
            0 -> state.eventSink(SetBlocks(value as List<TeamChatNoteBlock>))
            else -> state.eventSink(ToggleItem(value as String))
        } }
    }
