package io.element.android.libraries.matrix.ui.components

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.math.max

// Applies zoom and pan, keeping the scale between minScale and five times minScale
// and the image covering the crop circle.
internal fun cropGestureUpdate(
    scaleState: MutableFloatState,
    offsetState: MutableState<Offset>,
    minScale: Float,
    bitmap: Bitmap,
    circleDiameter: Float,
): (Offset, Offset, Float, Float) -> Unit = { _, pan, zoom, _ ->
    val zoomedScale = scaleState.floatValue * zoom
    val pannedOffset = offsetState.value + pan
    val newScale = zoomedScale.coerceIn(minScale, 5f * minScale)
    val maxX = max(0f, (bitmap.width * newScale - circleDiameter) / 2f)
    val maxY = max(0f, (bitmap.height * newScale - circleDiameter) / 2f)
    val newOffset = Offset(
        pannedOffset.x.coerceIn(-maxX, maxX),
        pannedOffset.y.coerceIn(-maxY, maxY),
    )
    scaleState.floatValue = newScale
    offsetState.value = newOffset
}
