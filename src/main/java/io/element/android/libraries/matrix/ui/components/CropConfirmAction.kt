/*
 * Builds the image cropper's confirm callback. It divides the on-screen circle diameter and pan
 * offset by the current zoom to find a square in bitmap pixels, then passes that square to onCrop.
 */
package io.element.android.libraries.matrix.ui.components

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.math.min
import kotlin.math.roundToInt

// Maps the on-screen crop circle back to bitmap coordinates and reports the resulting square.
internal fun cropConfirmAction(
    circleDiameter: Float,
    bitmap: Bitmap,
    onCrop: (CropRect) -> Unit,
    scaleState: MutableFloatState,
    offsetState: MutableState<Offset>,
): () -> Unit = {
    var cropSize = (circleDiameter / scaleState.floatValue).roundToInt()
    val maxSize = min(bitmap.width, bitmap.height)
    if (cropSize > maxSize) {
        // Capping at the shorter side keeps the coerceIn bounds below from going negative. For
        // example, a 600 diameter at scale 0.5 gives 1200, which is cut to 1000 on a 1000x1500
        // bitmap.
        cropSize = maxSize
    }
    val halfSize = cropSize / 2f
    val left = (bitmap.width / 2f - offsetState.value.x / scaleState.floatValue - halfSize)
        .roundToInt()
        .coerceIn(0, bitmap.width - cropSize)
    val top = (bitmap.height / 2f - offsetState.value.y / scaleState.floatValue - halfSize)
        .roundToInt()
        .coerceIn(0, bitmap.height - cropSize)
    onCrop(CropRect(left, top, cropSize))
}
