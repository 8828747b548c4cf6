/*
 * Collects interaction values in one of two ways, chosen by mode.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import org.maplibre.compose.location.Location

internal class SliderInteractionCollector(private val isUserInteracting: MutableState<*>, mode: Int): FlowCollector<Any?> {
    private val mode: Int = mode

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            // Each emission overwrites the flag. Only a drag start or a press sets it to true, so
            // any other interaction, such as a release, sets it back to false.
            0 -> (isUserInteracting as MutableState<Boolean>).value =
                value is DragInteraction.Start || value is PressInteraction.Press
            else -> (isUserInteracting.value as suspend (Location) -> Unit).invoke(value as Location)
        }
    }
}
