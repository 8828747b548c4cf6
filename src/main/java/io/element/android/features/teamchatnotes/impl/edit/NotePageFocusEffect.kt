package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Focus the end of the first block and open the keyboard, once, and only for a new, editable note.
 */
@Composable private fun NotePageFocusEffect(
    state: TeamChatNoteEditState,
    editable: Boolean,
    keyboardController: SoftwareKeyboardController?,
    hasAutoFocused: MutableState<Boolean>,
    controller: BlocksEditorController,
) {
    // Restarts when isNew or editable changes. hasAutoFocused outlives restarts, so focus happens
    // at most once.
    LaunchedEffect(state.isNew, editable) {
        if (state.isNew && editable && !hasAutoFocused.value) {
            hasAutoFocused.value = true
            // The cursor goes to the end of the block's text. With no blocks, only the keyboard
            // opens.
            state.blocks.firstOrNull()?.let { controller.focus(it, it.text.length) }
            keyboardController?.show()
        }
    }
}
