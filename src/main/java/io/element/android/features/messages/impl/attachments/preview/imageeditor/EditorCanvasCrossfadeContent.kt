/*
 * Fills the crossfade slot with one of two canvases. Each is centred in a full-size box and
 * receives the same state, image size, container-size callback, text layouts and event sink.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent

/**
 * The editor canvas area, swapped via [androidx.compose.animation.Crossfade]: the interactive
 * [CropEditorCanvas] while the crop tool is selected, the [EditedImageCanvas] otherwise.
 */
@Composable
internal fun EditorCanvasCrossfadeContent(
    isCropTool: Boolean,
    state: AttachmentImageEditorState,
    imageSize: IntSize,
    onContainerSizePositioned: (IntSize) -> Unit,
    textLayouts: EditorTextLayouts,
    eventSink: (AttachmentsPreviewEvent) -> Unit,
    editedCanvasValue: MutableFloatState,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Only one canvas is composed per call, but Crossfade keeps both calls alive briefly while
        // the switch animates.
        if (isCropTool) {
            // Crop changes are forwarded as UpdateImageCropRect events.
            CropEditorCanvas(
                state,
                imageSize,
                onContainerSizePositioned,
                textLayouts,
                eventSink,
            )
        } else {
            // The arguments are positional. The trailing lambda stores each float the canvas
            // reports into editedCanvasValue, a state that the scaffold passes down from its own
            // caller.
            EditedImageCanvas(
                state,
                imageSize,
                onContainerSizePositioned,
                textLayouts,
                eventSink,
                Modifier,
            ) { value: Float ->
                editedCanvasValue.floatValue = value
            }
        }
    }
}
