/*
 * Keeps every argument of one Slider call so the call can be repeated. Invoking the object calls
 * Slider again with the stored values, on whichever composer is passed in.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.SliderColors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.ranges.ClosedFloatingPointRange

internal class SliderRecompose(
    private val value: Float,
    private val onValueChange: (Float) -> Unit,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val steps: Int,
    private val onValueChangeFinished: (() -> Unit)?,
    private val colors: SliderColors,
    private val interactionSource: MutableInteractionSource,
    private val isLtr: Boolean,
    private val changed: Int,
    private val changed1: Int
) : (Composer, Int) -> Unit {
    /**
     * The changed argument passed in is ignored. Bit 0b1 is set on the stored flags before
     * updateChangedFlags is applied, and changed1 is passed through as captured.
     */
    override fun invoke(composer: Composer, changed: Int) {
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            enabled = enabled,
            valueRange = valueRange,
            steps = steps,
            onValueChangeFinished = onValueChangeFinished,
            colors = colors,
            interactionSource = interactionSource,
            isLtr = isLtr,
            composer = composer,
            changed = updateChangedFlags(this.changed or 0b1),
            changed1 = this.changed1
        )
    }
}
