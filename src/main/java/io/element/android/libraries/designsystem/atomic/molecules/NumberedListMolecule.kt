/*
 * Renders one item of a numbered list as a Row of a secondary-coloured number label and the item's
 * annotated text, 12 dp apart.
 */
package io.element.android.libraries.designsystem.atomic.molecules

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

/** One numbered step: [text] after its number [index]. */
@Composable
fun NumberedListMolecule(index: Int, text: AnnotatedString, modifier: Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // The label is the index followed by a dot, so index 3 shows as "3.". The index is shown
        // as given, so callers pass the 1-based position.
        Text(text = "$index.", style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary)
        Text(text = text, style = ElementTheme.typography.fontBodyMdRegular)
    }
}
