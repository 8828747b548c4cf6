/*
 * Draws a video trim bar with a row of thumbnails sampled across the clip, and over it a canvas
 * that dims the time outside the selected range, outlines the selection, and draws two grip
 * handles and a playhead. Two semantic nodes let accessibility services step each handle.
 * TrimBarContent is the content lambda of a BoxWithConstraints, so every size here comes from that
 * box's constraints. Drags on the canvas go to a handler from trimDragHandler, which holds the
 * shared left, right, drag and active-handle MutableStates. The canvas draws from the passed range
 * and reads the active-handle state only to decide whether to show the playhead.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor

import android.net.Uri
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import kotlin.math.ceil

/**
 * The four MutableState parameters are owned by the caller and handed to the drag handler. range
 * is what gets drawn, and onTrimRangeChange is called only through the semantics step actions.
 */
private class TrimBarContent(
    private val density: Density,
    private val info: VideoEditorInfo,
    private val durationMs: Long,
    private val uri: Uri,
    private val leftState: MutableState<Float>,
    private val rightState: MutableState<Float>,
    private val dragState: MutableState<Float>,
    private val range: VideoTrimRange,
    private val selectionColor: Color,
    private val handleColor: Color,
    private val playbackPositionMs: () -> Long,
    private val onTrimRangeChange: (VideoTrimRange) -> Unit,
    private val trimHandleState: MutableState<TrimHandle?>,
) : @Composable BoxWithConstraintsScope.() -> Unit {
    @Composable
    override fun invoke(
        scope: BoxWithConstraintsScope
    ) {
        val maxW = scope.constraints.maxWidth.toFloat()
        val handle = with(density) { 16.dp.toPx() }
        // The track is the width left after a 16dp handle on each side and is never below 1px. For
        // example, maxW 1000px with handle 48px gives a track of 904px.
        val track = (maxW - 2f * handle).coerceAtLeast(1f)
        val timelineHeight = scope.constraints.maxHeight.toFloat()
        // The clamp keeps each thumbnail slot between 0.56 and 1 times the bar height wide,
        // whatever the video's aspect ratio.
        val frameAspect = info.aspectRatio.coerceIn(0.56f, 1f)
        val maxFrameCount = 16
        // The frame count is the number of height-by-aspect slots needed to cover the track,
        // rounded up and clamped to 1..16. For example, a track of 900px with height 150 and
        // aspect 0.75 gives 900 / 112.5 = 8 frames.
        val frameCount = (track / (timelineHeight * frameAspect))
            .let { ceil(it).toInt().coerceIn(1, maxFrameCount) }
        // Each thumbnail is sampled at the middle of its time slot.
        val timestamps = remember(durationMs, frameCount) {
            // For durationMs 10000 and 4 frames, this yields 1250, 3750, 6250 and 8750.
            List(frameCount) { index -> ((2 * index + 1) * durationMs) / (2 * frameCount) }
        }
        val frames = rememberVideoFrames(
            uri = uri,
            timestampsMs = timestamps,
            thumbnailTargetWidth = 160,
        )

        // The 16dp horizontal padding equals the handle width, so the thumbnails span the same
        // track that the canvas maps times onto.
        val trackShape = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxSize(1f)
            .clip(RoundedCornerShape(6.dp))

        Row(
            modifier = trackShape.background(ElementTheme.colors.bgSubtleSecondary, shape = RectangleShape),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Each slot gets equal weight. A frame fades from 0 to 1 alpha over 220ms once its
            // bitmap arrives, and a null bitmap leaves its slot showing only the background.
            frames.forEachIndexed { index, bitmap ->
                val alpha by animateFloatAsState(
                    targetValue = if (bitmap != null) 1f else 0f,
                    animationSpec = tween(220),
                    label = "frame$index",
                )
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                ) {
                    // Previews get a bundled sample image, because no frames are decoded in
                    // inspection mode.
                    if (LocalInspectionMode.current) {
                        Image(
                            painter = painterResource(R.drawable.sample_background),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(1f),
                            contentScale = ContentScale.Crop,
                        )
                    } else if (bitmap != null) {
                        Image(
                            bitmap = bitmap,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize(1f)
                                .graphicsLayer {
                                    this.alpha = alpha
                                },
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }

        // These locals are aliases of track, handle and the range bounds that the canvas and drag
        // code use.
        val widthPx = track
        val leftH = handle
        val rangeStart = range.startMs
        val rangeEnd = range.endMs
        val selectionStroke = 2.dp
        val frameTrackMaxW = track
        val durationForPlayhead = durationMs

        // The handler is rebuilt only when handle size, duration, track width or the state objects
        // change.
        val pointer = remember(
            handle, durationMs, widthPx,
            leftState, rightState, dragState,
        ) {
            trimDragHandler(
                handlePx = handle,
                durationMs = durationMs,
                leftState = leftState,
                widthPx = widthPx,
                trimHandleState = trimHandleState,
                rightState = rightState,
                dragState = dragState,
            )
        }

        val pointerModifier = Modifier
            .fillMaxSize(1f)
            .pointerInput(durationMs, maxW) {
                detectDragGestures(
                    onDragStart = { pos -> pointer.onDragStart(pos) },
                    onDragEnd = { pointer.onDragEnd() },
                    onDragCancel = { pointer.onDragCancel() },
                    onDrag = { change, drag -> pointer.onDrag(change, drag) },
                )
            }

        Canvas(
            modifier = pointerModifier,
        ) {
            // start and end are the canvas x positions of the range bounds. The same xOf arguments
            // are used for the playhead and the semantics offsets.
            val start = xOf(leftH, frameTrackMaxW, durationForPlayhead, rangeStart)
            val end = xOf(leftH, frameTrackMaxW, durationForPlayhead, rangeEnd)
            val inDimColor = Color.Black.copy(alpha = 0.6f)

            // The left dim runs from the track's left edge to start, and its width is clamped at 0
            // so it is never negative.
            drawRect(
                color = inDimColor,
                topLeft = Offset(leftH, 0f),
                size = Size((start - leftH).coerceAtLeast(0f), size.height),
            )
            // The right dim runs from end to the track's right edge, which is the canvas width
            // minus one handle width, again clamped at 0.
            drawRect(
                color = inDimColor,
                topLeft = Offset(end, 0f),
                size = Size((size.width - leftH - end).coerceAtLeast(0f), size.height),
            )

            val stroke = selectionStroke.toPx()
            // Thin bars, one stroke thick, at the top and bottom edges join the two handles into a
            // frame around the selection.
            drawRect(
                color = selectionColor,
                topLeft = Offset(start, 0f),
                size = Size(end - start, stroke),
            )
            drawRect(
                color = selectionColor,
                topLeft = Offset(start, size.height - stroke),
                size = Size(end - start, stroke),
            )

            val radius = 6.dp.toPx()
            // The handles sit just outside the selection, with the left one covering start - leftH
            // to start and the right one covering end to end + leftH.
            drawRoundRect(
                color = selectionColor,
                topLeft = Offset(start - leftH, 0f),
                size = Size(leftH, size.height),
                cornerRadius = CornerRadius(radius, radius),
            )
            drawRoundRect(
                color = selectionColor,
                topLeft = Offset(end, 0f),
                size = Size(leftH, size.height),
                cornerRadius = CornerRadius(radius, radius),
            )

            // Each grip is 36% of the bar height and vertically centred. For a height of 100px, it
            // runs from y = 32 to y = 68, at the horizontal middle of its handle.
            val gripHeight = size.height * 0.36f
            val gripY = (size.height - gripHeight) / 2f
            val grips = listOf(
                start - leftH / 2f,
                end + leftH / 2f,
            )
            grips.forEach { gripX ->
                drawLine(
                    color = handleColor,
                    start = Offset(gripX, gripY),
                    end = Offset(gripX, gripY + gripHeight),
                    strokeWidth = 2.dp.toPx(),
                    cap = StrokeCap.Round,
                )
            }

            // The playhead is hidden while a trim handle is being dragged.
            if (trimHandleState.value == null) {
                // The playback position is clamped into the selected range first, so the line
                // never leaves the selection.
                val playheadX = xOf(
                    handlePx = leftH,
                    trackWidthPx = frameTrackMaxW,
                    durationMs = durationForPlayhead,
                    positionMs = playbackPositionMs().coerceIn(rangeStart, rangeEnd),
                )
                // The playhead is inset 4dp from the top and the bottom.
                val middleInset = 2.dp.toPx() * 2f
                drawLine(
                    color = Color.White,
                    start = Offset(playheadX, middleInset),
                    end = Offset(playheadX, size.height - middleInset),
                    strokeWidth = selectionStroke.toPx(),
                    cap = StrokeCap.Round,
                )
            }
        }

        val leftHandleLabel = stringResource(R.string.teamchat_media_editor_trim_start)
        val rightHandleLabel = stringResource(R.string.teamchat_media_editor_trim_end)
        // This node's offset is the left edge of the start handle, matching the drawn handle at
        // start - handle. Its step action calls trimHandleChange with index 0.
        TrimHandleSemantics(
            label = leftHandleLabel,
            positionMs = range.startMs,
            durationMs = durationMs,
            handleOffsetPx = xOf(handle, track, durationMs, range.startMs) - handle,
            onAdjustStep = remember(onTrimRangeChange, range, durationMs) {
                trimHandleChange(onTrimRangeChange, range, durationMs, 0)
            },
        )
        // This node's offset is end itself, which is the left edge of the drawn end handle. Its
        // step action uses index 1, and both actions are rebuilt whenever the range changes.
        TrimHandleSemantics(
            label = rightHandleLabel,
            positionMs = range.endMs,
            durationMs = durationMs,
            handleOffsetPx = xOf(handle, track, durationMs, range.endMs),
            onAdjustStep = remember(onTrimRangeChange, range, durationMs) {
                trimHandleChange(onTrimRangeChange, range, durationMs, 1)
            },
        )
    }
}
