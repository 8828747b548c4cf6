/*
 * Pairs a list item with an edit dialog through one editing flag. A tap sets the flag, which
 * composes TextFieldDialog; submitting clears it before handing the text to onChange, and
 * dismissing only clears it. The row always shows the value passed in, so an accepted edit appears
 * only after the caller updates value.
 */
package io.element.android.libraries.designsystem.components.preferences

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import io.element.android.libraries.designsystem.components.dialogs.TextFieldDialog
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.ListItemStyle
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * A preference holding text: [headline] over the shown value ([displayValue] of [value], else
 * [placeholder]). Tapping it opens a dialog to edit the text; a valid submission reaches [onChange].
 */
@Composable
fun PreferenceTextField(
    headline: String,
    onChange: (String) -> Unit,
    modifier: Modifier,
    value: String?,
    placeholder: String?,
    supportingText: String?,
    validation: (String?) -> Boolean,
    displayValue: (String?) -> String?,
    label: String?,
    enabled: Boolean,
    keyboardOptions: KeyboardOptions,
    style: ListItemStyle,
) {
    // The flag is saveable, so an open dialog is shown again after recreation, though its typed
    // text restarts from value.
    var editing by rememberSaveable { mutableStateOf(false) }
    // displayValue(value) wins over placeholder. If both are null, the row has no supporting line.
    ListItem(
        headlineContent = { Text(headline) },
        modifier = modifier,
        supportingContent = (displayValue(value) ?: placeholder)?.let { { Text(it) } },
        style = style,
        enabled = enabled,
        onClick = { editing = true },
    )
    if (editing) {
        // supportingText becomes the text shown above the field. placeholder is not passed on, so
        // the field inside the dialog shows no hint.
        TextFieldDialog(
            title = headline,
            onSubmit = {
                editing = false
                onChange(it)
            },
            onDismissRequest = { editing = false },
            value = value,
            content = supportingText,
            label = label,
            validation = validation,
            keyboardOptions = keyboardOptions,
        )
    }
}
