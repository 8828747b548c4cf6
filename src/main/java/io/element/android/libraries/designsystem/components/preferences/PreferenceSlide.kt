/*
 * Lays out a preference row: an optional empty icon slot beside a column of title, optional
 * summary and slider. The slider is controlled, so each drag position goes to onValueChange and
 * shows only once the caller passes it back as value.
 */
package io.element.android.libraries.designsystem.components.preferences

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.preferences.components.PreferenceIcon
import io.element.android.libraries.designsystem.theme.components.Slider
import io.element.android.libraries.designsystem.theme.components.Text

/** A preference set with a slider: [title], an optional [summary], and the slider for [value] (0 to 1). */
@Composable
fun PreferenceSlide(
    title: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    showIconAreaIfNoIcon: Boolean = false,
    summary: String? = null,
    steps: Int = 0,
) {
    Row(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        // No icon is ever given here, so this is only the 24 dp spacer. It is drawn when
        // showIconAreaIfNoIcon and lines the title up with rows that have an icon.
        PreferenceIcon(Modifier.padding(end = 16.dp), null, enabled, showIconAreaIfNoIcon)
        Column {
            Text(title, style = ElementTheme.typography.fontBodyLgRegular, color = if (enabled) ElementTheme.colors.textPrimary else ElementTheme.colors.textDisabled)
            summary?.let { Text(it, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary) }
            // No valueRange is passed, so the slider's own default range applies. enabled greys
            // out the title and the slider together.
            Slider(value = value, onValueChange = onValueChange, enabled = enabled, steps = steps)
        }
    }
}
