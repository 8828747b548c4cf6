/*
 * Lays out the image editor's crop view. It fits a box to the available space using the image's
 * rotated aspect ratio and stacks the transformed image, the strokes and the texts inside that
 * box. A full-size layer on top handles crop gestures and draws the crop frame. The fitted box
 * writes its placed bounds into imageBounds, which the gesture handler and the handle sizing read
 * to map between normalized crop coordinates and pixels. The gesture handler starts once and reads
 * the current crop rect, handle size and drag target through State objects, and the drag target it
 * writes back drives the overlay's grid and bracket style.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.min

@Composable
internal fun AttachmentImageEditorBoxContent(
    imageSize: IntSize,
    rotation: Int,
    state: AttachmentImageEditorState,
    onCropChange: (NormalizedCropRect) -> Unit,
    imageBounds: MutableState<Rect>,
    onContainerSizePositioned: (IntSize) -> Unit,
    geometry: ImageEditGeometry,
    textLayouts: EditorTextLayouts,
) {
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Recomputed only when the constraints, image size or rotation change; the fit works in
        // pixel constraints, while the keys are the Dp maxWidth and maxHeight of those same
        // constraints.
        val boxSize = remember(maxWidth, maxHeight, imageSize, rotation) {
            fitSize(
                constraints.maxWidth.toFloat(),
                constraints.maxHeight.toFloat(),
                transformedAspectRatio(rotation, imageSize),
            )
        }
        val density = LocalDensity.current
        // The fitted size is in pixels, so it is converted to Dp for the size modifier.
        val boxWidthDp = with(density) { boxSize.width.toDp() }
        val boxHeightDp = with(density) { boxSize.height.toDp() }
        // The placed bounds are relative to the BoxWithConstraints, which is also the parent of
        // the full-size gesture box below, so both use one coordinate space. Until the first
        // placement, imageBounds holds whatever value the caller gave it.
        Box(
            modifier = Modifier
                .size(boxWidthDp, boxHeightDp)
                .align(Alignment.Center)
                .onPlaced { coordinates ->
                    imageBounds.value = coordinates.boundsInParent()
                },
            contentAlignment = Alignment.Center,
        ) {
            // Children draw in declaration order, so the strokes sit over the image and the texts
            // over both, and all three fill the fitted box.
            TransformedImage(
                state.localMedia,
                state.edits,
                onContainerSizePositioned,
                Modifier.fillMaxSize(),
            )
            StrokesLayer(
                strokes = state.edits.strokes,
                geometry = geometry,
                modifier = Modifier.fillMaxSize(),
            )
            TextsLayer(
                texts = state.edits.texts,
                geometry = geometry,
                layouts = textLayouts,
                modifier = Modifier.fillMaxSize(),
            )
        }
        val cropRect = state.edits.cropRect
        // For example, a 0.5 by 0.5 crop on 800 by 600 px bounds gives min(400, 300) / 4 = 75 px;
        // at density 2 the range is 32 to 112 px, so the size stays 75.
        val minHandlePx = with(density) { 16.dp.toPx() }
        val maxHandlePx = with(density) { 56.dp.toPx() }
        // Corner handles take a quarter of the crop's shorter on-screen side, kept between 16dp and 56dp.
        val minCrop = rememberUpdatedState(
            (min(cropRect.width * imageBounds.value.width, cropRect.height * imageBounds.value.height) / 4f)
                .coerceIn(minHandlePx, maxHandlePx),
        )
        // Records which part of the crop is being dragged, or null when nothing is. The gesture
        // handler writes it and this composition reads it.
        val canvasPressed = remember { mutableStateOf<CropDragTarget?>(null) }
        // Lets the gesture handler read the latest crop rect without being restarted.
        val cropRectState = rememberUpdatedState(cropRect)
        // The thirds grid appears only when the whole rect is being moved, not while a handle
        // resizes it.
        val isDragging = canvasPressed.value == CropDragTarget.Move
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // The pointerInput is keyed on Unit, so recomposition never restarts this
                    // detector, and it has to read every changing value through State.
                    detectCropDragGestures(
                        imageBounds = imageBounds,
                        cropRectState = cropRectState,
                        handleSize = minCrop,
                        dragTarget = canvasPressed,
                        onCropChange = onCropChange,
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            CropOverlay(
                size = DpSize(boxWidthDp, boxHeightDp),
                rect = state.edits.cropRect,
                showGrid = isDragging,
                handleLength = minCrop.value,
                target = canvasPressed.value,
            )
        }
    }
}
