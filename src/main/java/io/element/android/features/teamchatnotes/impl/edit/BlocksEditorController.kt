/*
 * Keeps the editor's per-block state keyed by block id. Field values and focus target are Compose
 * state, while seen text and focus requesters sit in plain maps. apply handles an editing Change:
 * it resets the focused block's field with a clamped cursor, records the pending focus and then
 * commits the blocks. focus does the same for one block. focusPendingBlock later reads
 * pendingFocus and requests focus through requesterFor.
 */
package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing.Change
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing.Focus
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock

/**
 * Holds all per-block mutable state: the field values, the last text we saw for
 * each block, and the focus requesters.
 */
class BlocksEditorController {
    /**
     * Compose observes this map, so writing here recomposes the matching field.
     */
    val values = mutableStateMapOf<String, TextFieldValue>()
    /**
     * Compose does not observe this map; every reset of a field here also records its text.
     */
    val seenText = HashMap<String, String>()
    val requesters = HashMap<String, FocusRequester>()
    var focusedId by mutableStateOf<String?>(null)
    var pendingFocus by mutableStateOf<Focus?>(null)

    fun apply(change: Change, commit: (List<TeamChatNoteBlock>) -> Unit) {
        val blocks = change.blocks
        change.focus?.let { focus ->
            blocks.firstOrNull { it.id == focus.blockId }?.let { block ->
                val text = block.text
                // Keeps the cursor inside the text. For example, a cursor of 10 on "abc" becomes
                // 3, and -1 becomes 0.
                val cursor = focus.cursor.coerceIn(0, text.length)
                values[block.id] = TextFieldValue(text, TextRange(cursor))
                seenText[block.id] = text
            }
            // This is set even when no block in the change has the focus id, so only the field
            // reset is skipped.
            pendingFocus = focus
        }
        // Commit runs last and on every change, whether or not it carries focus.
        commit(blocks)
    }

    /**
     * The first lookup creates a requester and later lookups reuse it, so each id keeps one
     * FocusRequester.
     */
    fun requesterFor(id: String): FocusRequester =
        requesters.getOrPut(id) { FocusRequester() }

    /** Focus a block and place the cursor at [cursor]. */
    fun focus(block: TeamChatNoteBlock, cursor: Int) {
        val text = block.text
        // Unlike apply, this does not clamp the cursor.
        values[block.id] = TextFieldValue(text, TextRange(cursor))
        seenText[block.id] = text
        pendingFocus = Focus(block.id, cursor)
    }
}
