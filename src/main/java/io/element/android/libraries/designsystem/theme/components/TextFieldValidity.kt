package io.element.android.libraries.designsystem.theme.components

/** Whether a text field's content was checked: not at all, found invalid, or found valid. */
enum class TextFieldValidity {
    None,
    Invalid,
    Valid,
}
