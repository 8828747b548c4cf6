/*
 * Shows a fixed bold letter "H" whose colour tells whether the given block is a heading. The
 * caller supplies the active and inactive colours. The caller's description is set as the
 * accessibility content description for the label.
 */
package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock

/** The bold "H" label of the heading toggle, in [activeColor] when the block is a heading. */
@Composable
internal fun HeadingToggleLabel(
    block: TeamChatNoteBlock,
    activeColor: Color,
    inactiveColor: Color,
    description: String,
) {
    // Colour is the only state shown, and any block type other than "h" gets inactiveColor.
    Text(
        text = "H",
        modifier = Modifier.semantics { contentDescription = description },
        color = if (block.type == "h") activeColor else inactiveColor,
        style = ElementTheme.typography.fontBodyLgMedium.copy(fontWeight = FontWeight.Bold),
    )
}
