/*
 * Lays out the markup canvas inside a BoxWithConstraints. It sizes a viewport from fitFraction,
 * centres it, and stacks the image content, the committed strokes and the texts inside it. The
 * input mode decides what sits on top: a tap catcher, nothing, or the text gesture layers with a
 * moving-text overlay and a trash target. In Draw mode a DrawGestureHandler is attached to the
 * viewport itself. The shared MutableState fields link the gesture handlers to the layers: the
 * handlers write the live stroke or the moving text, and the layers read them through lambdas.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Holds every input as a field so that invoke can run as a composable extension on
 * BoxWithConstraintsScope; the state fields are shared with, and written by, the gesture handlers
 * it builds.
 */
internal class MarkupCanvasBoxContent(
    private val fitFraction: Float,
    private val geometry: ImageEditGeometry,
    private val onLayoutChanged: (Float) -> Unit,
    private val density: Density,
    private val scale: Float,
    private val input: MarkupInput,
    private val brush: DrawBrush,
    private val latestEventSinkState: State<(AttachmentsPreviewEvent) -> Unit>,
    private val layouts: EditorTextLayouts,
    private val markup: EditorMarkup,
    private val onTap: (() -> Unit)?,
    private val selectedTextState: MutableState<DrawStroke?>,
    private val content: @Composable BoxScope.(IntSize) -> Unit,
    private val editingTextState: MutableState<EditorText?>,
    private val movingTextState: MutableState<MovingText?>,
    private val releasedTextState: MutableState<MovingText?>,
) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // Constraints are in pixels; maxWidth and maxHeight cover the whole area the markup may
        // use, while the viewport below is only the fitted part of it.
        val maxWidthPx = constraints.maxWidth.toFloat()
        val maxHeightPx = constraints.maxHeight.toFloat()
        val availableSize = Size(maxWidthPx, maxHeightPx)
        val fit = fitSize(maxWidthPx, maxHeightPx, fitFraction)
        // Rounding and then taking max with 1 keeps the viewport at least 1×1 px even when the fit
        // rounds to zero; for example, a fit 0.4 px wide rounds to 0 and becomes 1.
        val fittedWidthPx = max(1, fit.width.roundToInt())
        val fittedHeightPx = max(1, fit.height.roundToInt())
        // For example, 1080×2000 px available with a 1000×1500 fit gives an offset of (40, 250);
        // the text handler subtracts this offset because its layer spans the whole area.
        val viewportSize = IntSize(fittedWidthPx, fittedHeightPx)
        // Centre the fitted area within the available space.
        val viewportOffset = Offset((maxWidthPx - fittedWidthPx) / 2f, (maxHeightPx - fittedHeightPx) / 2f)
        // The reference comes from the rounded viewport size and geometry, the same inputs
        // TextGestureHandler uses for it, so the reported size and the gesture font sizes agree.
        val strokeReferenceSize = strokeReferenceSize(Size(fittedWidthPx.toFloat(), fittedHeightPx.toFloat()), geometry)
        // Report the stroke reference size whenever it changes.
        val latestLayoutChanged = rememberUpdatedState(onLayoutChanged)
        // rememberUpdatedState lets the effect call the newest callback without restarting when
        // only the lambda changes; the effect relaunches for each new strokeReferenceSize.
        LaunchedEffect(strokeReferenceSize) { latestLayoutChanged.value(strokeReferenceSize) }
        val contentModifier = Modifier
            .size(
                width = with(density) { fittedWidthPx.toDp() },
                height = with(density) { fittedHeightPx.toDp() },
            )
            .graphicsLayer {
                // Scale is applied as a graphics layer transform, so it changes drawing but not
                // the measured viewport size.
                scaleX = scale
                scaleY = scale
            }
            .clipToBounds()
            .then(
                if (input == MarkupInput.Draw) {
                    // The brush and geometry keys restart the draw detector when either changes;
                    // the handler writes the live stroke into selectedTextState, which
                    // StrokesLayer reads below.
                    Modifier.pointerInput(brush, geometry) {
                        with(
                            DrawGestureHandler(
                                brush = brush,
                                geometry = geometry,
                                liveStrokeState = selectedTextState,
                                latestEventSinkState = latestEventSinkState,
                            ),
                        ) { invoke() }
                    }
                } else {
                    Modifier
                },
            )
        Box(
            modifier = contentModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // Children draw in order (content, then strokes, then texts), so markup sits above the
            // image.
            content(viewportSize)
            // remember keeps one lambda instance; the state is read when the layer calls it, not
            // during this composition.
            StrokesLayer(
                markup.strokes,
                geometry,
                Modifier.matchParentSize(),
                remember { { selectedTextState.value } },
            )
            // The highlighted text id prefers the text being dragged, then the one just released,
            // then the one being edited.
            TextsLayer(
                markup.texts,
                geometry,
                layouts,
                Modifier.matchParentSize(),
                remember(editingTextState) {
                    { (movingTextState.value?.text ?: releasedTextState.value?.text ?: editingTextState.value)?.id }
                },
            )
        }
        // Overlays come after the Box, so they draw and take touches above the viewport across the
        // whole available area. Ordinal 0 adds a tap catcher only when onTap is set, 1 adds
        // nothing, 2 adds the text layers, and any other ordinal throws
        // NoWhenBranchMatchedException.
        when (input.ordinal) {
            0 -> if (onTap != null) {
                // pointerInput(Unit) never restarts, so the current onTap is read through updated
                // state at tap time.
                val latestOnTap = rememberUpdatedState(onTap)
                Spacer(
                    Modifier.matchParentSize().pointerInput(Unit) {
                        detectTapGestures(onTap = { latestOnTap.value() })
                    },
                )
            }
            1 -> Unit
            2 -> {
                val hapticFeedback = LocalHapticFeedback.current
                // Draws the dragged or released text itself, shifted by viewportOffset because
                // this spacer covers the whole area rather than just the viewport.
                Spacer(
                    Modifier.matchParentSize().drawBehind {
                        drawMovingText(viewportOffset, layouts, movingTextState.value, releasedTextState.value)
                    },
                )
                // The trash target sits centred at the bottom of the available area.
                val trashCenter = Offset(
                    maxWidthPx / 2f,
                    maxHeightPx - with(density) { 12.dp.toPx() } - with(density) { 56.dp.toPx() } / 2f,
                )
                // Restarts the handler when the texts, the geometry or either size changes;
                // viewportOffset and trashCenter are derived from those sizes, so they stay in
                // step.
                Spacer(
                    Modifier.matchParentSize().pointerInput(markup.texts, geometry, viewportSize, availableSize) {
                        with(
                            TextGestureHandler(
                                markup = markup,
                                geometry = geometry,
                                layouts = layouts,
                                viewportSize = viewportSize,
                                viewportOffset = viewportOffset,
                                trashCenter = trashCenter,
                                haptics = hapticFeedback,
                                movingTextState = movingTextState,
                                releasedTextState = releasedTextState,
                                latestEventSinkState = latestEventSinkState,
                            ),
                        ) { invoke() }
                    },
                )
                // Shown while a text is moving and highlighted while the drag is over the trash
                // radius; its 12dp bottom padding matches trashCenter, so density 2 with maxHeight
                // 2000 gives trashCenter.y = 2000 - 24 - 56 = 1920.
                TextTrashTarget(
                    movingTextState.value != null,
                    movingTextState.value?.isOverTrash == true,
                    Modifier.align(Alignment.BottomCenter).padding(bottom = 12.dp),
                )
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
