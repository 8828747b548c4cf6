/*
 * Wraps Material 3's slider with theme colours and a custom thumb. One remembered flag,
 * isUserInteracting, is handed both to SliderInteractionCollector, which collects the interaction
 * source's events, and to SliderThumbContent, which supplies the thumb. The same interaction
 * source goes to Material and to the collector, so the collector sees the slider's own press and
 * drag events.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.teamChatAccent

/**
 * A slider in the design system's colours. With [highlightThumb] the thumb shows a dot while at
 * rest and widens while the user drags or presses it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Slider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    steps: Int = 0,
    onValueChangeFinished: (() -> Unit)? = null,
    colors: SliderColors = SliderDefaults.colors(
        thumbColor = ElementTheme.colors.teamChatAccent,
        activeTrackColor = ElementTheme.colors.teamChatAccent,
        inactiveTrackColor = ElementTheme.colors.borderDisabled,
    ),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    highlightThumb: Boolean = true,
) {
    val isUserInteracting = remember { mutableStateOf(false) }
    // The effect is keyed on interactionSource: a new source cancels the old collection and starts
    // one on the new source. Collection lasts until the slider leaves the composition. The default
    // source is remembered, so recomposition does not restart it.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect(SliderInteractionCollector(isUserInteracting, 0))
    }
    // The thumb receives the active track colour as its packed value, along with the colours, the
    // source, the enabled state and the shared flag.
    androidx.compose.material3.Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        valueRange = valueRange,
        steps = steps,
        onValueChangeFinished = onValueChangeFinished,
        colors = colors,
        interactionSource = interactionSource,
        thumb = SliderThumbContent(highlightThumb, colors.activeTrackColor.value, colors, interactionSource, enabled, isUserInteracting),
    )
}
