package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputScope

/** The smallest crop, as a fraction of the image's side. */
private const val MIN_CROP_FRACTION = 0.1f

/**
 * Drags the crop over the image shown in [imageBounds]: a press within [handleSize] of a corner or an edge's middle
 * moves that corner or edge, a press inside the crop moves the whole crop; [dragTarget] holds what is dragged (null
 * when nothing is) and each move reports the new crop to [onCropChange], kept inside the image and at least a tenth
 * of it on each side.
 */
internal suspend fun PointerInputScope.detectCropDragGestures(
    imageBounds: State<Rect>,
    cropRectState: State<NormalizedCropRect>,
    handleSize: State<Float>,
    dragTarget: MutableState<CropDragTarget?>,
    onCropChange: (NormalizedCropRect) -> Unit,
) {
    detectDragGestures(
        onDragStart = { position ->
            val bounds = imageBounds.value
            dragTarget.value = if (bounds.isEmpty) null else cropDragTargetAt(position - bounds.topLeft, cropRectState.value, bounds.size, handleSize.value)
        },
        onDragEnd = { dragTarget.value = null },
        onDragCancel = { dragTarget.value = null },
        onDrag = { change, dragAmount ->
            val target = dragTarget.value
            val bounds = imageBounds.value
            if (target != null && !bounds.isEmpty) {
                change.consume()
                onCropChange(draggedCropRect(cropRectState.value, target, dragAmount.x / bounds.width, dragAmount.y / bounds.height))
            }
        },
    )
}

/** What a press at [position] (in the image's pixels) takes hold of: the nearest handle within [handleSize], else the crop itself. */
internal fun cropDragTargetAt(position: Offset, rect: NormalizedCropRect, size: Size, handleSize: Float): CropDragTarget? {
    val handles = CropDragTarget.Corner.entries + CropDragTarget.Edge.entries
    val nearest = handles.minBy { (computeOffset(it, rect, size) - position).getDistance() }
    if ((computeOffset(nearest, rect, size) - position).getDistance() <= handleSize) return nearest
    val inside = position.x in rect.left * size.width..rect.right * size.width && position.y in rect.top * size.height..rect.bottom * size.height
    return if (inside) CropDragTarget.Move else null
}

/** [rect] after dragging [target] by [dx], [dy] (fractions of the image's size). */
internal fun draggedCropRect(rect: NormalizedCropRect, target: CropDragTarget, dx: Float, dy: Float): NormalizedCropRect {
    if (target == CropDragTarget.Move) {
        val x = dx.coerceIn(-rect.left, 1f - rect.right)
        val y = dy.coerceIn(-rect.top, 1f - rect.bottom)
        return NormalizedCropRect(rect.left + x, rect.top + y, rect.right + x, rect.bottom + y)
    }
    val movesLeft = target == CropDragTarget.Corner.TopLeft || target == CropDragTarget.Corner.BottomLeft || target == CropDragTarget.Edge.Left
    val movesRight = target == CropDragTarget.Corner.TopRight || target == CropDragTarget.Corner.BottomRight || target == CropDragTarget.Edge.Right
    val movesTop = target == CropDragTarget.Corner.TopLeft || target == CropDragTarget.Corner.TopRight || target == CropDragTarget.Edge.Top
    val movesBottom = target == CropDragTarget.Corner.BottomLeft || target == CropDragTarget.Corner.BottomRight || target == CropDragTarget.Edge.Bottom
    val left = if (movesLeft) (rect.left + dx).coerceIn(0f, rect.right - MIN_CROP_FRACTION) else rect.left
    val right = if (movesRight) (rect.right + dx).coerceIn(rect.left + MIN_CROP_FRACTION, 1f) else rect.right
    val top = if (movesTop) (rect.top + dy).coerceIn(0f, rect.bottom - MIN_CROP_FRACTION) else rect.top
    val bottom = if (movesBottom) (rect.bottom + dy).coerceIn(rect.top + MIN_CROP_FRACTION, 1f) else rect.bottom
    return NormalizedCropRect(left, top, right, bottom)
}
