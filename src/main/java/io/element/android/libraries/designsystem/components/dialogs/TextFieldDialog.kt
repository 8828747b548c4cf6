/*
 * Shows a confirm-or-cancel alert dialog around a single-line field whose text state the dialog
 * owns, so the caller sees the text only when the confirm button is pressed. Each recomposition
 * re-runs validation on the current text, and that one result drives the error colour, the message
 * under the field and whether confirm is enabled. Cancel and any outside dismissal both go to
 * onDismissRequest, and submitting does not close the dialog by itself.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/**
 * Asks for one line of text: [content] above a field prefilled with [value] (all of it selected
 * when [autoSelectOnDisplay]), showing [placeholder] while empty. [submitText] sends the text to
 * [onSubmit]; it is enabled only while [validation] accepts the text, and while it refuses it
 * [validityMessage] shows under the field.
 */
@Composable
fun TextFieldDialog(
    title: String,
    onSubmit: (String) -> Unit,
    onDismissRequest: () -> Unit,
    value: String?,
    modifier: Modifier = Modifier,
    content: String? = null,
    label: String? = null,
    placeholder: String? = null,
    validation: (String) -> Boolean = { true },
    validityMessage: String? = null,
    autoSelectOnDisplay: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    submitText: String = stringResource(R.string.action_ok),
) {
    val initial = value.orEmpty()
    // The state is built once and keyed on nothing, so a new value passed while the dialog is
    // showing does not reach the field. Because this is plain remember, the typed text is lost if
    // the activity is recreated.
    val text = remember {
        // For value "abc", auto-select gives TextRange(0, 3): the whole text is selected, so
        // typing replaces it. Otherwise TextRange(3) puts a cursor after the last character.
        mutableStateOf(TextFieldValue(initial, if (autoSelectOnDisplay) TextRange(0, initial.length) else TextRange(initial.length)))
    }
    val focusRequester = remember { FocusRequester() }
    // With the default validation every text, including an empty one, is valid.
    val valid = validation(text.value.text)
    AlertDialog(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        title = { Text(text = title, style = ElementTheme.typography.fontHeadingSmMedium) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                if (content != null) {
                    Text(text = content, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary)
                }
                // The whole TextFieldValue is stored on each change so selection and composition
                // survive. The supporting text appears only when a validityMessage is given and
                // the text is invalid.
                androidx.compose.material3.OutlinedTextField(
                    value = text.value,
                    onValueChange = { text.value = it },
                    modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                    label = label?.let { { Text(it) } },
                    placeholder = placeholder?.let { { Text(it) } },
                    isError = !valid,
                    supportingText = validityMessage?.takeIf { !valid }?.let { { Text(it) } },
                    singleLine = true,
                    keyboardOptions = keyboardOptions,
                )
            }
        },
        confirmButton = {
            TextButton(text = submitText, onClick = { onSubmit(text.value.text) }, enabled = valid)
        },
        dismissButton = { TextButton(text = stringResource(R.string.action_cancel), onClick = onDismissRequest) },
    )
    // Runs once, after the first composition has attached focusRequester to the field, so focus
    // lands in the field as the dialog opens.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
}
