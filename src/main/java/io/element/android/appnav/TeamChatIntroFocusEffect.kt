/*
 * Turns a tap on the intro's text field into focus, keyboard and cursor updates. An unfocused
 * field first gets a focus request, and a focused but locked one shows the keyboard. With focus
 * and a completed FTUE, the tap then clears an existing selection or moves the cursor to the
 * tapped character.
 */
package io.element.android.appnav

import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.OffsetMapping

/** Handles a tap on a text field: focuses it or shows the keyboard, then places the cursor or clears the selection. */
internal class TeamChatIntroFocusEffect(
    private val state: LegacyTextFieldState,
    private val requester: FocusRequester,
    private val isUnlocked: Boolean,
    private val isFtueComplete: Boolean,
    private val manager: TextFieldSelectionManager,
    private val mapping: OffsetMapping,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if (state.hasFocus.not()) {
            requester.requestFocus()
        } else if (isUnlocked.not()) {
            state.keyboardController?.show()
        }
        if (state.hasFocus.not() || isFtueComplete.not()) return

        if (state.handleState == HandleState.Selection) {
            manager.deselect(offset)
            return
        }

        val layout = state.layoutResult ?: return
        // The tap maps to a character offset in the displayed text, and mapping converts it back
        // to the original text, so the collapsed range below puts the cursor there.
        val offsetOnScreen = layout.getOffsetForPosition(offset, true)
        state.onValueChange(
            state.processor.toTextFieldValue().copy(
                selection = TextRange(mapping.transformedToOriginal(offsetOnScreen)),
            ),
        )
        // Show a cursor handle only when the field has text.
        if ((state.textDelegate.text as AnnotatedString).text.isNotEmpty()) {
            state.handleState = HandleState.Cursor
        }
    }
}
