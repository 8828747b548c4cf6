package io.element.android.libraries.designsystem.components.list

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.IconSource

/** What a list item shows before or after its text. [compact] content keeps to 24 dp. */
sealed interface ListItemContent {
    data class Icon(val iconSource: IconSource) : ListItemContent
    data class Switch(val checked: Boolean, val compact: Boolean = false) : ListItemContent
    data class RadioButton(val selected: Boolean, val compact: Boolean = false) : ListItemContent
    data class Custom(val content: @Composable () -> Unit) : ListItemContent
}
