package io.element.android.libraries.matrix.ui.components

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

// Draws the scaled image centered on the given point, shifted by the current pan offset.
internal fun cropImageDrawer(
    bitmap: Bitmap,
    imageBitmap: ImageBitmap,
    center: Offset,
    scaleState: MutableFloatState,
    offsetState: MutableState<Offset>,
): DrawScope.() -> Unit = {
    val scaledWidth = bitmap.width * scaleState.floatValue
    val scaledHeight = bitmap.height * scaleState.floatValue
    drawImage(
        image = imageBitmap,
        dstOffset = IntOffset(
            (offsetState.value.x + center.x - scaledWidth / 2f).roundToInt(),
            (offsetState.value.y + center.y - scaledHeight / 2f).roundToInt(),
        ),
        dstSize = IntSize(scaledWidth.roundToInt(), scaledHeight.roundToInt()),
    )
}

// Places the main content at the origin and the overlay at the bottom end, moved vertically by the given offset.
internal fun overlayPlacement(
    mainPlaceable: Placeable,
    overlayPlaceable: Placeable,
    width: Int,
    height: Int,
    overlayOffset: DpOffset,
): Placeable.PlacementScope.() -> Unit = {
    mainPlaceable.placeRelative(0, 0)
    val x = width - overlayPlaceable.width
    val y = height - overlayPlaceable.height
    overlayPlaceable.placeRelative(x, overlayOffset.y.roundToPx() + y)
}
