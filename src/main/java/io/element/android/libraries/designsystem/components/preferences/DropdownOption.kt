package io.element.android.libraries.designsystem.components.preferences

import androidx.compose.runtime.Composable

/** One choice of a dropdown: the text shown for it. */
interface DropdownOption {
    @Composable
    fun getText(): String
}
