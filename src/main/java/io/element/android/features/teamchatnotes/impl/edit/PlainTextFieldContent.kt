/*
 * Maps a labelled text field that can be enabled or disabled onto
 * TeamChatNoteEditing.PlainTextField, passing the label as its placeholder.
 */
package io.element.android.features.teamchatnotes.impl.edit

import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing.PlainTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

@Composable
fun PlainTextFieldContent(value: String, onValueChange: (String) -> Unit, label: String, textStyle: TextStyle, keyboardOptions: KeyboardOptions, modifier: Modifier, keyboardActions: KeyboardActions, enabled: Boolean) {
    // enabled is inverted into readOnly, so enabled = false gives readOnly = true while the value
    // is still passed and shown.
    PlainTextField(value = value, onValueChange = onValueChange, placeholder = label, textStyle = textStyle, keyboardOptions = keyboardOptions, modifier = modifier, keyboardActions = keyboardActions, readOnly = !enabled)
}
