/*
 * Wraps the cropper's transform gesture detection as a pointer input handler. Each zoom and pan
 * step goes to cropGestureUpdate, which clamps it and writes the shared scale and offset states.
 */
package io.element.android.libraries.matrix.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler

internal fun cropGestureHandler(
    scaleState: MutableFloatState,
    offsetState: MutableState<Offset>,
    minScale: Float,
    bitmap: Bitmap,
    circleDiameter: Float,
): PointerInputEventHandler = PointerInputEventHandler {
    // The update lambda ignores the centroid and rotation arguments.
    detectTransformGestures(
        onGesture = cropGestureUpdate(scaleState, offsetState, minScale, bitmap, circleDiameter),
    )
}
