/*
 * Binds a block and a mode into a click callback. The callback calls state.toggle with a
 * one-letter code: mode 0 passes "h", mode 1 passes "b" and any other mode passes "c".
 */
package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock

private class ToggleBlockAction(
    private val state: TeamChatNoteEditState,
    private val block: TeamChatNoteBlock,
    private val mode: Int,
) : () -> Unit {
        override fun invoke() { when (mode) {
            0 -> state.toggle(block, "h")
            1 -> state.toggle(block, "b")
            else -> state.toggle(block, "c")
        } }
    }
