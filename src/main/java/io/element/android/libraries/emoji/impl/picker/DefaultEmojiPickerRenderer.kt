/*
 * Renders the picker state as one lazy grid. Each category adds a title item that spans a full
 * row, then one cell for each of its emojis. Tapping a cell passes that emoji's unicode string to
 * onEmojiSelect. The factory shares one instance and creates a new renderer on each call.
 */
package io.element.android.libraries.emoji.impl.picker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.zacsweers.metro.internal.Factory
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

/** Draws an emoji picker: each category's title, then its emojis in a grid; a tap picks one. */
class DefaultEmojiPickerRenderer {
    @Composable
    fun Render(
        state: DefaultEmojiPickerState,
        onEmojiSelect: (String) -> Unit,
        modifier: Modifier = Modifier,
    ) {
        // The column count is the width divided by 48dp, rounded down, with the width then split
        // evenly between columns. For example, 360dp gives 7 columns of about 51.4dp each.
        LazyVerticalGrid(columns = GridCells.Adaptive(48.dp), modifier = modifier.fillMaxWidth()) {
            // Spanning maxLineSpan keeps each title on a row of its own, so every category's
            // emojis start on a fresh row.
            state.categories.forEach { category ->
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Text(
                        text = category.title,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
                        style = ElementTheme.typography.fontBodySmMedium,
                        color = ElementTheme.colors.textSecondary,
                    )
                }
                // Only the unicode form is shown and sent on a tap; the variants are not used
                // here.
                items(category.emojis) { emoji ->
                    Text(
                        text = emoji.unicode,
                        modifier = Modifier
                            .clickable { onEmojiSelect(emoji.unicode) }
                            .padding(8.dp),
                        style = TextStyle(fontSize = 24.sp),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }

    class MetroFactory : Factory<DefaultEmojiPickerRenderer> {
        override fun invoke(): DefaultEmojiPickerRenderer = newInstance()

        companion object {
            // create always returns this shared object; its invoke and newInstance still build a
            // new renderer on each call.
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultEmojiPickerRenderer()
        }
    }
}
