/*
 * Lays out a Material outlined text field as a full-width, padded list row. The caller holds the
 * TextFieldValue and must feed each onTextChange result back as text.
 */
package io.element.android.libraries.designsystem.components.list

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.theme.components.Text

/** A list row that is a text field: [text] with [placeholder], an optional [label], and [error] or [supportingText] under it. */
@Composable
fun TextFieldListItem(
    placeholder: String,
    text: TextFieldValue,
    onTextChange: (TextFieldValue) -> Unit,
    modifier: Modifier,
    error: String?,
    maxLines: Int,
    minLines: Int,
    label: String?,
    supportingText: String?,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
) {
    // An error replaces supportingText under the field, and only an error switches on the error
    // colours. singleLine follows maxLines: with maxLines 1 the field stays on one line, while
    // maxLines 4 with minLines 2 gives a field two to four lines tall.
    OutlinedTextField(
        value = text,
        onValueChange = onTextChange,
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        label = label?.let { { Text(it) } },
        placeholder = { Text(placeholder) },
        supportingText = (error ?: supportingText)?.let { { Text(it) } },
        isError = error != null,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = maxLines == 1,
        maxLines = maxLines,
        minLines = minLines,
    )
}
