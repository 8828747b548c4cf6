/*
 * Configures TeamChatTextField for a secret without holding any state. Whether the text is shown
 * comes from isPasswordVisible, and the eye button only reports a tap through onInvisibleClick, so
 * the caller must flip the flag. Masking is purely visual: onValueChange always receives the real
 * characters, and the keyboard is always of the password type.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity

/**
 * A secret's text field (password, recovery key): hidden unless [isPasswordVisible], with an eye
 * button that calls [onInvisibleClick]; [dense] keeps it to one line.
 */
@Composable
fun OutlinedPasswordTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholderText: String,
    isPasswordVisible: Boolean,
    onInvisibleClick: () -> Unit,
    modifier: Modifier = Modifier,
    dense: Boolean = false,
    isInError: Boolean = false,
) {
    // The field is single-line only when dense. isInError maps to Invalid; otherwise no validity
    // state is shown.
    TeamChatTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        placeholder = placeholderText,
        trailingIcon = {
            IconButton(onClick = onInvisibleClick) {
                // The icon names the next action: VisibilityOff while the text is shown,
                // VisibilityOn while it is hidden.
                Icon(
                    imageVector = if (isPasswordVisible) CompoundIcons.VisibilityOff() else CompoundIcons.VisibilityOn(),
                    contentDescription = null,
                )
            }
        },
        validity = if (isInError) TextFieldValidity.Invalid else TextFieldValidity.None,
        singleLine = dense,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
    )
}
