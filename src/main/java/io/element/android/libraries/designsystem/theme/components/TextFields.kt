/*
 * Renders an outlined Material 3 text field in the large body text style. The optional label and
 * placeholder strings are turned into this package's Text.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.compound.theme.ElementTheme

/** A text input with an optional [label] above and [placeholder] inside while empty. */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String? = null,
    placeholder: String? = null,
    singleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    // A null label or placeholder leaves Material's slot empty. The label Text takes the content
    // colour the field provides, while the placeholder is fixed to the secondary text colour.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it, color = ElementTheme.colors.textSecondary) } },
        singleLine = singleLine,
        keyboardOptions = keyboardOptions,
        textStyle = ElementTheme.typography.fontBodyLgRegular,
    )
}
