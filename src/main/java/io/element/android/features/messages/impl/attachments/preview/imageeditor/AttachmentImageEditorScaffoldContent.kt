/*
 * Builds the image editor's body as a column: a canvas area that takes all the spare height, then
 * the tool panel, then the tool bar. The canvas crossfades between the crop canvas and the
 * edited-image canvas, depending on whether the selected tool is crop. Panel actions and tool
 * picks become AttachmentsPreviewEvent values sent to eventSink, and both control rows fade with
 * controlsAlpha.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.IntSize
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent

@Composable
internal fun AttachmentImageEditorScaffoldContent(
    insets: PaddingValues,
    state: AttachmentImageEditorState,
    eventSink: (AttachmentsPreviewEvent) -> Unit,
    controlsAlpha: State<Float>,
    imageSize: IntSize,
    onContainerSizePositioned: (IntSize) -> Unit,
    textLayouts: EditorTextLayouts,
    editedCanvasValue: MutableFloatState,
) {
    // The crossfade target is only whether the tool is crop, so switching between two other tools
    // does not trigger a fade.
    val tool = state.tool
    // The background comes before the insets padding, so the canvas colour also fills the area
    // behind the system bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ElementTheme.colors.bgCanvasDefault, RectangleShape)
            .padding(insets),
    ) {
        // weight(1f) gives this box whatever height is left after the panel and the bar are
        // measured.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // Swap between the interactive crop canvas and the edited image canvas.
            Crossfade(
                targetState = tool == ImageEditorTool.Crop,
                animationSpec = tween(durationMillis = 250),
                label = "editorCanvas",
            ) { isCropTool ->
                EditorCanvasCrossfadeContent(
                    isCropTool = isCropTool,
                    state = state,
                    imageSize = imageSize,
                    onContainerSizePositioned = onContainerSizePositioned,
                    textLayouts = textLayouts,
                    eventSink = eventSink,
                    editedCanvasValue = editedCanvasValue,
                )
            }
        }
        // Each action is mapped to an event together with the state captured at this composition.
        // Alpha is read inside graphicsLayer, so a changing controlsAlpha only updates the layer
        // and does not recompose the panel.
        ImageEditorToolPanel(
            state = state,
            onAction = { action -> eventSink(imageEditEvent(action, state)) },
            modifier = Modifier.graphicsLayer { this.alpha = controlsAlpha.value },
            onToolSelected = {
                // This callback re-sends the edits as they were at this composition.
                eventSink(AttachmentsPreviewEvent.UpdateImageEdits(state.edits))
            },
            onEvent = eventSink,
        )
        // The arguments are positional: the current tool, a callback that sends
        // SelectImageEditorTool, and a modifier that keeps the bar clear of the navigation bar and
        // applies the same fading alpha.
        ImageEditorToolBar(
            tool,
            { selectedTool -> eventSink(AttachmentsPreviewEvent.SelectImageEditorTool(selectedTool)) },
            Modifier
                .navigationBarsPadding()
                .graphicsLayer { this.alpha = controlsAlpha.value },
        )
    }
}
