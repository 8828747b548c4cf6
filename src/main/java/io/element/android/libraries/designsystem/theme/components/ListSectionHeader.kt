/*
 * Lays out a section title and optional trailing content in one full-width row, with 8 dp above
 * it.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

/** The title of a list section, with [content] at its end; the title is dimmed unless [enabled]. */
@Composable
fun ListSectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit = {},
) {
    Row(modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Weight 1 lets the title take whatever width content does not need, which pushes content
        // to the end. Heading semantics let screen readers jump between sections.
        Text(
            text = title,
            modifier = Modifier.weight(1f).semantics { heading() },
            color = if (enabled) ElementTheme.colors.textPrimary else ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdMedium,
        )
        content()
    }
}
