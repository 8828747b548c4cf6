/*
 * Supplies the thumb for a Material 3 slider in one of two styles. With drawsContent, the thumb is
 * tinted iconPrimary, widens while the user interacts, and carries SliderDrawAction's dot overlay.
 * Otherwise it falls back to the default thumb with the given colors.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

@OptIn(ExperimentalMaterial3Api::class)
internal class SliderThumbContent(
    private val drawsContent: Boolean,
    private val color: ULong,
    private val colors: SliderColors,
    private val interactionSource: MutableInteractionSource,
    private val enabled: Boolean,
    private val isUserInteracting: MutableState<Boolean>
) : @Composable (SliderState) -> Unit {
    @Composable
    override fun invoke(state: SliderState) {
        // drawsContent is fixed per instance, so an instance always takes the same branch.
        if (drawsContent) {
            // The draw callback only depends on the color, the interaction state is read when drawing.
            val thumbDrawer = remember(color) { SliderDrawAction(color, isUserInteracting) }
            // The (color, state) argument order selects the dot, which is drawn only while the
            // user is not interacting. The thumb is 44dp wide while isUserInteracting is true and
            // 22dp otherwise, and always 22dp tall. Reading the state value here means the thumb
            // recomposes when it changes.
            SliderDefaults.Thumb(
                interactionSource = interactionSource,
                modifier = Modifier.drawWithContent(thumbDrawer),
                colors = colors.copy(thumbColor = ElementTheme.colors.iconPrimary),
                enabled = enabled,
                thumbSize = DpSize(if (isUserInteracting.value == true) 44.dp else 22.dp, 22.dp)
            )
        } else {
            // Default thumb: no overlay and no size change, and the interaction state is never
            // read.
            SliderDefaults.Thumb(
                interactionSource = interactionSource,
                colors = colors,
                enabled = enabled,
            )
        }
    }
}
