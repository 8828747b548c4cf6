/*
 * Handles title input in the note editor. Mode 0 moves focus to the start of the first block. Any
 * other mode treats the value as new title text and sends it as SetTitle.
 */
package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent.SetTitle
import kotlin.text.replace
import kotlin.text.contains

private class TitleInputAction(
    private val state: TeamChatNoteEditState,
    private val controller: BlocksEditorController,
    private val mode: Int,
) : (Any?) -> Unit {
        /**
         * Both branches do nothing to focus when the note has no blocks. All newlines are removed
         * from a title before it is stored, so "Shop\nlist" becomes "Shoplist" and focus then
         * moves. A title without a newline is stored unchanged.
         */
        override fun invoke(value: Any?) { when (mode) {
            0 -> state.blocks.firstOrNull()?.let { controller.focus(it, 0) }
            else -> { val s = value as String; if ('\n' in s) { state.eventSink(
                        SetTitle(s.replace("\n", ""))
                    ); state.blocks.firstOrNull()?.let { controller.focus(it, 0) } } else state.eventSink(SetTitle(s)) } // Pressing Enter in the title focuses the first block at its start.
        } }
    }
