package org.maplibre.compose.map

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.material3.SliderState
import androidx.compose.ui.geometry.Offset
import kotlin.math.pow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Scales the map by 2^-zoomStep around the midpoint of a completed two-finger tap, in a transition
 * that waits for the fingers to be released.
 */
internal fun MapPointerGesture.twoFingerTapZoom(
    completedTwoFingerTap: MapPointerGesture.TwoFingerTapCandidate,
): suspend (GestureTarget, GestureToken) -> Unit = { target, token ->
    val zoomFactor = 2.0.pow(-options.zoomStep)
    val anchor =
        zoomAnchor(
            options,
            toLogicalDpOffset(
                (completedTwoFingerTap.firstCurrent + completedTwoFingerTap.secondCurrent) / 2f,
                density,
            ),
        )
    val animationDuration = options.animationDuration
    val session = target as MlnFfiMapSession
    session.startTransitionAwaitingRelease(animationDuration) {
        // Factor 2^-zoomStep: a zoomStep of 1 gives 0.5, anchored at the midpoint of both fingers'
        // current positions.
        session.zoomBy(token, zoomFactor, anchor)
    }
}

/** Press handler that reports presses to [interactionSource] only when one is given. */
internal fun textFieldPressHandler(
    interactionSource: MutableInteractionSource?,
    selectionState: TextFieldSelectionState,
): suspend PressGestureScope.(Offset) -> Unit = { offset ->
    if (interactionSource != null) {
        // coroutineScope suspends until the launched child finishes, so the handler returns only
        // after Release or Cancel is emitted.
        coroutineScope {
            launch {
                val press = PressInteraction.Press(offset)
                interactionSource.emit(press)
                // False when the gesture is cancelled, so each Press is always followed by a
                // Cancel rather than left open.
                val released = tryAwaitRelease()
                interactionSource.emit(
                    if (released) PressInteraction.Release(press) else PressInteraction.Cancel(press)
                )
            }
        }
    }
}

/**
 * Press handler for a slider: records the press position relative to the thumb and reports the
 * press, cancelling it if the gesture fails.
 */
internal fun sliderPressHandler(
    interactionSource: MutableInteractionSource,
    sliderState: SliderState,
): suspend PressGestureScope.(Offset) -> Unit = { position ->
    var press: PressInteraction.Press? = null
    try {
        // Assigned before emitting so the catch block can still cancel a press that was already
        // reported.
        press = PressInteraction.Press(position)
        interactionSource.tryEmit(press)
        // Position along the slider's axis minus the thumb's rawOffset. In RTL it is measured from
        // the right edge: totalWidth 300, x 100, rawOffset 150 gives 300 - 100 - 150 = 50.
        sliderState.pressOffset =
            (if (sliderState.orientation == Orientation.Vertical) {
                position.y
            } else if (sliderState.isRtl) {
                sliderState.totalWidth - position.x
            } else {
                position.x
            }) - sliderState.rawOffset
        val released = tryAwaitRelease()
        interactionSource.tryEmit(
            if (released) PressInteraction.Release(press) else PressInteraction.Cancel(press)
        )
    } catch (e: Throwable) {
        if (press != null) {
            interactionSource.emit(PressInteraction.Cancel(press))
        }
        // Rethrown so cancellation and failures still reach the gesture detector.
        throw e
    }
}

/** Press handler that emits a press, then a release or a cancel once the pointer goes up. */
internal fun pressInteractionHandler(
    interactionSource: MutableInteractionSource,
): suspend PressGestureScope.(Offset) -> Unit = { offset ->
    val press = PressInteraction.Press(offset)
    interactionSource.emit(press)
    val released = tryAwaitRelease()
    if (released) {
        // Release and Cancel carry the original press so listeners can pair them.
        interactionSource.emit(PressInteraction.Release(press))
    } else {
        interactionSource.emit(PressInteraction.Cancel(press))
    }
}
