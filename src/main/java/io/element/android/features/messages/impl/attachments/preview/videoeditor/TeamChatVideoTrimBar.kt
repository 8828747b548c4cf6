/*
 * Compose screens for editing a video attachment before sending it: a full-screen editor with
 * playback, a markup canvas over the video, a trim bar and a tool bar, plus a read-only preview of
 * an already edited video. AttachmentVideoEditorView holds short-lived UI state (playing flag, a
 * draft trim range, a scrub seek time, the playback position, the sound hint) and passes it to the
 * player and to VideoEditorToolPanel. That panel shows either VideoTrimPanel with its TrimBar or
 * the shared markup panel, depending on the selected tool. Trim drags only update the local draft
 * range, which is sent as a SetVideoTrim event when the drag ends. The draft is then dropped once
 * the committed trimRange in the state changes.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import io.element.android.features.messages.impl.attachments.preview.imageeditor.DrawBrush
import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditorMarkup
import io.element.android.features.messages.impl.attachments.preview.imageeditor.EditorToolBarRow
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditGeometry
import io.element.android.features.messages.impl.attachments.preview.imageeditor.MarkupCanvas
import io.element.android.features.messages.impl.attachments.preview.imageeditor.MarkupInput
import io.element.android.features.messages.impl.attachments.preview.imageeditor.MarkupToolPanel
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatEditorIcons
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatEditorTopBar
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TextEditingOverlay
import io.element.android.features.messages.impl.attachments.preview.imageeditor.rememberEditorTextLayouts
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Renders the editor from AttachmentVideoEditorState and reports every lasting change as an
 * AttachmentsPreviewEvent; only playback, scrubbing and hint visibility live locally here.
 */
@Composable
internal fun AttachmentVideoEditorView(
    state: AttachmentVideoEditorState,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val markupTools = state.markupTools
    var showDiscardDialog by remember { mutableStateOf(false) }
    // handleBack and the top bar's onBack read hasEdits through this holder, so they see the
    // newest state even if the lambda they belong to was captured during an earlier composition.
    val latestState by rememberUpdatedState(state)

    // With unsaved edits, back opens the discard dialog instead of closing; with none, the editor
    // closes at once.
    fun handleBack() {
        if (latestState.hasEdits) {
            showDiscardDialog = true
        } else {
            onEvent(AttachmentsPreviewEvent.CloseVideoEditor)
        }
    }
    BackHandler(onBack = ::handleBack)

    // Playback starts as soon as the editor opens; taps on blank canvas and the trim panel's
    // button flip this flag.
    var isPlaying by remember { mutableStateOf(true) }
    // Range shown while a trim handle is dragged, before it is committed to the state.
    var draggingRange by remember { mutableStateOf<VideoTrimRange?>(null) }
    // Seek target while a trim handle is being scrubbed; it is null whenever no scrub is in
    // progress and is reset when the range change finishes.
    var previewTimeMs by remember { mutableStateOf<Long?>(null) }
    // Seeded once with the committed trim start, then kept up to date by the player through
    // onPositionChange.
    var playbackPositionMs by remember { mutableLongStateOf(state.trimRange.startMs) }
    // While dragging, the draft range wins, so the player, the length label and the handles follow
    // the finger before anything is committed.
    val range = draggingRange ?: state.trimRange
    // After SetVideoTrim updates state.trimRange, the draft is cleared so the displayed range
    // falls back to the committed one.
    LaunchedEffect(state.trimRange) {
        draggingRange = null
    }
    val textLayouts = rememberEditorTextLayouts()
    // Root-space top of the canvas box, passed to TextEditingOverlay so the overlay can line up
    // with the canvas.
    var canvasTopPx by remember { mutableFloatStateOf(0f) }
    // Fades the top bar and the bottom tools out while a text item is being edited, and back in
    // when editing ends.
    val chromeAlpha by animateFloatAsState(
        targetValue = if (markupTools.textEditing != null) 0f else 1f,
        animationSpec = tween(180),
        label = "chromeAlpha",
    )
    // Each increment re-keys the effect below, which cancels any running delay, so the hint stays
    // up for 2 seconds after the latest request. For example, requests at 0 s and 1.5 s hide it at
    // 3.5 s. The initial value 0 shows nothing.
    var soundHintRequests by remember { mutableIntStateOf(0) }
    var soundHintVisible by remember { mutableStateOf(false) }
    LaunchedEffect(soundHintRequests) {
        if (soundHintRequests > 0) {
            soundHintVisible = true
            delay(2_000)
            soundHintVisible = false
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TeamChatEditorTopBar(
                    modifier = Modifier.alpha(chromeAlpha),
                    onBack = {
                        if (latestState.hasEdits) {
                            // Same rule as handleBack: ask before throwing away edits.
                            showDiscardDialog = true
                        } else {
                            onEvent(AttachmentsPreviewEvent.CloseVideoEditor)
                        }
                    },
                    onDone = { onEvent(AttachmentsPreviewEvent.SaveVideoEdits) },
                )
            },
        ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
            ) {
                // Takes all height left over after the bottom tool column and centres the canvas
                // in it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .onGloballyPositioned { canvasTopPx = it.positionInRoot().y },
                    contentAlignment = Alignment.Center,
                ) {
                    // The selected tool decides which markup input the canvas accepts; any other
                    // tool, such as Trim, maps to MarkupInput.None, so touches only reach
                    // onBlankTap.
                    MarkupCanvas(
                        state.info.aspectRatio,
                        EditorMarkup(state.edits.strokes, state.edits.texts),
                        ImageEditGeometry.Identity,
                        when (state.tool) { VideoEditorTool.Draw -> MarkupInput.Draw; VideoEditorTool.Text -> MarkupInput.Text; else -> MarkupInput.None },
                        markupTools.brush,
                        textLayouts,
                        onEvent,
                        onBlankTap = { isPlaying = !isPlaying },
                    ) {
                        // The player gets the draft range during drags and the scrub seek time, so
                        // the frame under the moving handle is shown live.
                        VideoEditorPlayer(
                            media = state.localMedia,
                            playing = isPlaying,
                            isMuted = state.edits.isMuted,
                            trimRange = range,
                            seekToMs = previewTimeMs,
                            positionMs = playbackPositionMs,
                            onPositionChange = { playbackPositionMs = it },
                            onMutedPlaybackStarted = { soundHintRequests++ },
                        )
                    }
                    // Drawn after the canvas, so the play badge sits on top of the video when
                    // paused.
                    PausedIndicator(
                        visible = !isPlaying,
                        modifier = Modifier.align(Alignment.Center),
                    )
                    // Bottom-centred badge that briefly shows whether sound is on or off.
                    SoundHint(
                        visible = soundHintVisible,
                        muted = state.edits.isMuted,
                        modifier = Modifier.align(Alignment.BottomCenter),
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(chromeAlpha),
                ) {
                    // When a trim gesture ends, a draft range, if there is one, becomes a
                    // SetVideoTrim event, and the scrub seek is cleared so normal playback
                    // resumes. If no draft was set, no event is sent.
                    VideoEditorToolPanel(
                        state = state,
                        range = range,
                        isPlaying = isPlaying,
                        onRangeChangeFinished = {
                            draggingRange?.let { onEvent(AttachmentsPreviewEvent.SetVideoTrim(it)) }
                            previewTimeMs = null
                        },
                        onTogglePlayback = { isPlaying = !isPlaying },
                        onRangeChange = { startMs, endMs -> draggingRange = VideoTrimRange(startMs, endMs) },
                        onPreviewTime = { previewTimeMs = it },
                        onMarkupEvent = onEvent,
                        modifier = Modifier,
                    )
                    // Tool switching and undo both go through events; undo is greyed out unless
                    // markupTools.canUndo is true.
                    VideoEditorToolBar(
                        tool = state.tool,
                        canUndo = markupTools.canUndo,
                        onToolSelected = { onEvent(AttachmentsPreviewEvent.SelectVideoEditorTool(it)) },
                        onUndo = { onEvent(AttachmentsPreviewEvent.UndoEditorChange) },
                    )
                }
            }
        }
        // Placed after the Scaffold in the outer Box, so it draws above both the canvas and the
        // tool area.
        TextEditingOverlay(
            markupTools.textEditing,
            canvasTopPx,
            onEvent,
            Modifier.fillMaxSize(),
        )
    }

    // Confirming discards the edits by closing the editor; dismissing only hides the dialog and
    // keeps editing.
    if (showDiscardDialog) {
        ConfirmationDialog(
            content = stringResource(R.string.teamchat_media_editor_discard_video_message),
            onSubmitClick = {
                showDiscardDialog = false
                onEvent(AttachmentsPreviewEvent.CloseVideoEditor)
            },
            onDismiss = { showDiscardDialog = false },
            title = stringResource(R.string.teamchat_media_editor_discard_title),
            submitText = stringResource(R.string.action_discard),
            cancelText = stringResource(R.string.teamchat_media_editor_keep_editing),
            destructiveSubmit = true,
        )
    }
}

/**
 * Round, semi-transparent play badge that fades and grows in from 85% scale over 180 ms, and fades
 * and shrinks out over 150 ms.
 */
@Composable
internal fun PausedIndicator(
    visible: Boolean,
    modifier: Modifier,
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(180)) +
            scaleIn(
                animationSpec = tween(180),
                initialScale = 0.85f,
                transformOrigin = TransformOrigin.Center,
            ),
        exit = fadeOut(tween(150)) +
            scaleOut(
                animationSpec = tween(150),
                targetScale = 0.85f,
            ),
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(ElementTheme.colors.bgCanvasDefault.copy(alpha = 0.6f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = CompoundIcons.PlaySolid(),
                contentDescription = null,
                tint = ElementTheme.colors.iconPrimary,
            )
        }
    }
}

/**
 * The icon shows the current muted flag; the badge fades in over 160 ms and out over a slower 260
 * ms, sitting 24 dp above the bottom.
 */
@Composable
internal fun SoundHint(
    visible: Boolean,
    muted: Boolean,
    modifier: Modifier,
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(160)),
        exit = fadeOut(tween(260)),
    ) {
        Box(
            modifier = Modifier
                .padding(bottom = 24.dp)
                .clip(CircleShape)
                .background(ElementTheme.colors.bgCanvasDefault.copy(alpha = 0.6f))
                .padding(8.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = if (muted) CompoundIcons.VolumeOffSolid() else CompoundIcons.VolumeOnSolid(),
                contentDescription = null,
                tint = ElementTheme.colors.iconPrimary,
            )
        }
    }
}

/**
 * Read-only playback of a video with its saved edits: markup is drawn but takes no input, events
 * are ignored and a fresh default brush is used. It starts paused, a tap toggles playback, and
 * reaching the end returns to paused so the play badge shows again.
 */
@Composable
internal fun TeamChatEditedVideoPreview(
    media: LocalMedia,
    info: VideoEditorInfo,
    edits: AttachmentVideoEdits,
    modifier: Modifier = Modifier,
) {
    var isPlaying by remember { mutableStateOf(false) }
    val textLayouts = rememberEditorTextLayouts()
    // The whole preview is described to screen readers with a single fixed label.
    val description = stringResource(R.string.a11y_video_preview)
    Box(
        modifier = modifier
            .fillMaxSize()
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        MarkupCanvas(
            info.aspectRatio,
            EditorMarkup(edits.strokes, edits.texts),
            ImageEditGeometry.Identity,
            MarkupInput.None,
            remember { DrawBrush() },
            textLayouts,
            {},
            onBlankTap = { isPlaying = !isPlaying },
        ) {
            EditedVideoPlayer(
                media = media,
                edits = edits,
                info = info,
                playing = isPlaying,
                onPlaybackEnded = { isPlaying = false },
            )
        }
        AnimatedVisibility(
            visible = !isPlaying,
            enter = fadeIn(tween(180)),
            exit = fadeOut(tween(150)),
        ) {
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(ElementTheme.colors.bgCanvasDefault.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = CompoundIcons.PlaySolid(),
                    contentDescription = null,
                    tint = ElementTheme.colors.iconPrimary,
                )
            }
        }
    }
}

/**
 * Horizontal trim control over a thumbnail strip: it maps times to x positions, picks the nearer
 * handle when a drag starts and reports clamped ranges and scrub times while dragging. It also
 * exposes both handles to accessibility services.
 */
@Composable
internal fun TrimBar(
    uri: Uri,
    info: VideoEditorInfo,
    range: VideoTrimRange,
    onRangeChangeFinished: () -> Unit,
    onRangeChange: (Long, Long) -> Unit,
    onPreviewTime: (Long) -> Unit,
    modifier: Modifier,
) {
    val density = LocalDensity.current
    // Clamped to at least 1 ms so the time-to-x and x-to-time conversions never divide by zero.
    val durationMs = info.durationMs.coerceAtLeast(1L)
    // The gesture coroutine is keyed only on duration, track width and the finish callback, so it
    // reads the range and callbacks through these holders to see fresh values without restarting
    // gesture detection.
    val currentRange by rememberUpdatedState(range)
    val currentOnRangeChange by rememberUpdatedState(onRangeChange)
    val currentOnPreviewTime by rememberUpdatedState(onPreviewTime)
    // true while the start handle is dragged, false for the end handle, null when idle.
    var draggingStart by remember { mutableStateOf<Boolean?>(null) }
    val handleColor = ElementTheme.colors.iconPrimary
    val dimColor = ElementTheme.colors.bgCanvasDefault
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp),
    ) {
        // The track is inset by half a handle on each side, so handles at time 0 and at the full
        // duration stay inside the bar. For example, a 316 px bar with 16 px handles gives
        // trackLeft 8 and trackWidth 300. In a 60 s video, 30 s then maps to x = 0.5 × 300 + 8 =
        // 158.
        val handleWidthPx = with(density) { 16.dp.toPx() }
        val trackLeft = handleWidthPx / 2f
        val trackWidth = (constraints.maxWidth - handleWidthPx).coerceAtLeast(1f)

        fun xOf(timeMs: Long): Float = timeMs.toFloat() / durationMs * trackWidth + trackLeft

        // Inverse of xOf, clamped to [0, duration]. With the numbers above, x = 8 gives 0, and any
        // x past 308 gives 60 000.
        fun timeOf(x: Float): Long = ((x - trackLeft) / trackWidth * durationMs).toLong().coerceIn(0L, durationMs)

        VideoThumbnailStrip(
            uri = uri,
            info = info,
            modifier = Modifier.fillMaxSize(),
        )
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(durationMs, trackWidth, onRangeChangeFinished) {
                    detectHorizontalDragGestures(
                        onDragStart = { offset ->
                            draggingStart = if (currentRange.startMs == currentRange.endMs) {
                                offset.x < xOf(currentRange.startMs)
                            } else {
                                // Otherwise the nearer handle wins and a tie goes to start. For
                                // example, with the start at x 100 and the end at x 200, a touch
                                // at 150 moves the start handle.
                                abs(offset.x - xOf(currentRange.startMs)) <=
                                    abs(offset.x - xOf(currentRange.endMs))
                            }
                        },
                        onDragEnd = {
                            draggingStart = null
                            onRangeChangeFinished()
                        },
                        onDragCancel = {
                            draggingStart = null
                            onRangeChangeFinished()
                        },
                    ) { change, _ ->
                        val timeMs = timeOf(change.position.x)
                        // Uses the latest range so each drag step clamps against the current
                        // opposite handle.
                        val current = currentRange
                        when (draggingStart) {
                            // Handles can meet but never cross. Dragging the start handle to 12
                            // 000 ms while the end is at 10 000 ms reports 10 000 to 10 000.
                            true -> currentOnRangeChange(timeMs.coerceAtMost(current.endMs), current.endMs)
                            false -> currentOnRangeChange(current.startMs, timeMs.coerceAtLeast(current.startMs))
                            null -> Unit
                        }
                        // The finger's time is reported for scrubbing on every drag step,
                        // whichever handle moves.
                        currentOnPreviewTime(timeMs)
                    }
                },
        ) {
            // Everything left of the start and right of the end is dimmed, then each handle is
            // drawn as a full-height bar centred on its time.
            val startX = xOf(range.startMs)
            val endX = xOf(range.endMs)
            // Dim the parts of the video that are trimmed away.
            drawRect(
                color = dimColor.copy(alpha = 0.6f),
                size = Size(startX, size.height),
            )
            drawRect(
                color = dimColor.copy(alpha = 0.6f),
                topLeft = Offset(endX, 0f),
                size = Size(size.width - endX, size.height),
            )
            drawRect(
                color = handleColor,
                topLeft = Offset(startX - handleWidthPx / 2f, 0f),
                size = Size(handleWidthPx, size.height),
            )
            drawRect(
                color = handleColor,
                topLeft = Offset(endX - handleWidthPx / 2f, 0f),
                size = Size(handleWidthPx, size.height),
            )
        }
        // Screen readers adjust a handle in one step with no drag end, so the new value is
        // clamped, previewed and committed at once by calling onRangeChangeFinished right after
        // the change.
        TrimHandleSemantics(
            label = stringResource(R.string.teamchat_media_editor_trim_left_handle),
            positionMs = range.startMs,
            durationMs = durationMs,
            offsetPx = xOf(range.startMs) - handleWidthPx / 2f,
            onValueChange = { newStartMs ->
                currentOnRangeChange(newStartMs.coerceAtMost(range.endMs), range.endMs)
                onPreviewTime(newStartMs)
                onRangeChangeFinished()
            },
        )
        TrimHandleSemantics(
            label = stringResource(R.string.teamchat_media_editor_trim_right_handle),
            positionMs = range.endMs,
            durationMs = durationMs,
            offsetPx = xOf(range.endMs) - handleWidthPx / 2f,
            onValueChange = { newEndMs ->
                currentOnRangeChange(range.startMs, newEndMs.coerceAtLeast(range.startMs))
                onPreviewTime(newEndMs)
                onRangeChangeFinished()
            },
        )
    }
}

/**
 * Invisible handle that exposes a trim position to accessibility services.
 */
@Composable
internal fun TrimHandleSemantics(
    label: String,
    positionMs: Long,
    durationMs: Long,
    offsetPx: Float,
    onValueChange: (Long) -> Unit,
) {
    // The spoken value uses the same m:ss format as the length label.
    val valueText = formatVideoDuration(positionMs)
    // A transparent 16 dp box, the width of the drawn handle, placed at the handle's left edge so
    // the focus outline matches the visible bar.
    Box(
        modifier = Modifier
            .offset { IntOffset(offsetPx.roundToInt(), 0) }
            .width(16.dp)
            .fillMaxHeight()
            .semantics {
                contentDescription = label
                stateDescription = valueText
                // Exposed as a progress value from 0 to the clip duration in milliseconds. A
                // requested value is truncated to whole milliseconds and always reported as
                // handled.
                progressBarRangeInfo = ProgressBarRangeInfo(positionMs.toFloat(), 0f..durationMs.toFloat())
                setProgress { value ->
                    onValueChange(value.toLong())
                    true
                }
            },
    )
}

/**
 * One button per VideoEditorTool entry, with the selected tool in the accent colour, followed by
 * an undo button.
 */
@Composable
internal fun VideoEditorToolBar(
    tool: VideoEditorTool,
    canUndo: Boolean,
    onToolSelected: (VideoEditorTool) -> Unit,
    onUndo: () -> Unit,
    modifier: Modifier = Modifier,
) {
    EditorToolBarRow(modifier = modifier) {
        VideoEditorTool.entries.forEach { entry ->
            IconButton(onClick = { onToolSelected(entry) }) {
                Icon(
                    imageVector = icon(entry),
                    contentDescription = label(entry),
                    tint = if (entry == tool) ElementTheme.colors.iconAccentPrimary else ElementTheme.colors.iconSecondary,
                )
            }
        }
        // Enabled only when there is something to undo.
        IconButton(onClick = onUndo, enabled = canUndo) {
            Icon(
                imageVector = CompoundIcons.Undo(),
                contentDescription = null,
            )
        }
    }
}

/**
 * Cross-fades between the panels when the selected tool changes: Trim gets the trim panel, and
 * Draw and Text share the markup panel, which reports through onMarkupEvent.
 */
@Composable
internal fun VideoEditorToolPanel(
    state: AttachmentVideoEditorState,
    range: VideoTrimRange,
    isPlaying: Boolean,
    onRangeChangeFinished: () -> Unit,
    onTogglePlayback: () -> Unit,
    onRangeChange: (Long, Long) -> Unit,
    onPreviewTime: (Long) -> Unit,
    onMarkupEvent: (AttachmentsPreviewEvent) -> Unit,
    modifier: Modifier,
) {
    AnimatedContent(
        targetState = state.tool,
        modifier = modifier.fillMaxWidth(),
        transitionSpec = { fadeIn(tween(180)) togetherWith fadeOut(tween(150)) },
        contentAlignment = Alignment.BottomCenter,
        label = "videoToolPanel",
    ) { targetTool ->
        when (targetTool) {
            VideoEditorTool.Trim -> VideoTrimPanel(
                uri = state.localMedia.uri,
                info = state.info,
                range = range,
                isPlaying = isPlaying,
                onRangeChangeFinished = onRangeChangeFinished,
                onTogglePlayback = onTogglePlayback,
                onRangeChange = onRangeChange,
                onPreviewTime = onPreviewTime,
            )
            VideoEditorTool.Draw, VideoEditorTool.Text -> MarkupToolPanel(
                markupTools = state.markupTools,
                onEvent = onMarkupEvent,
            )
        }
    }
}

/**
 * Shows the selected length above a row that holds a play/pause button and the trim bar, which
 * takes the remaining width.
 */
@Composable
internal fun VideoTrimPanel(
    uri: Uri,
    info: VideoEditorInfo,
    range: VideoTrimRange,
    isPlaying: Boolean,
    onRangeChangeFinished: () -> Unit,
    onTogglePlayback: () -> Unit,
    onRangeChange: (Long, Long) -> Unit,
    onPreviewTime: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Screen readers hear the length wrapped in a localized phrase, while the visible pill
        // shows only the formatted time.
        val lengthDescription = stringResource(
            R.string.teamchat_media_editor_trim_length,
            formatVideoDuration(range.endMs - range.startMs),
        )
        Text(
            text = formatVideoDuration(range.endMs - range.startMs),
            modifier = Modifier
                .clip(CircleShape)
                .background(ElementTheme.colors.bgSubtleSecondary)
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .semantics { contentDescription = lengthDescription },
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodySmMedium,
        )
        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon and spoken label follow isPlaying, so the button always offers the opposite
            // action.
            IconButton(onClick = onTogglePlayback) {
                Icon(
                    imageVector = if (isPlaying) CompoundIcons.PauseSolid() else CompoundIcons.PlaySolid(),
                    contentDescription = stringResource(if (isPlaying) R.string.a11y_pause else R.string.a11y_play),
                )
            }
            TrimBar(
                uri = uri,
                info = info,
                range = range,
                onRangeChangeFinished = onRangeChangeFinished,
                onRangeChange = onRangeChange,
                onPreviewTime = onPreviewTime,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),
            )
        }
    }
}

/**
 * Formats a duration as m:ss, or h:mm:ss when it lasts an hour or more, rounded to the nearest second.
 */
fun formatVideoDuration(ms: Long): String {
    // Negative input counts as zero, and adding 500 rounds half a second up. For example, 59 500
    // ms becomes 60 s (1:00), and 3 599 499 ms becomes 3 599 s (59:59).
    val totalSeconds = (ms.coerceAtLeast(0L) + 500L) / 1000L
    val hours = totalSeconds / 3600L
    val minutes = totalSeconds % 3600L / 60L
    val seconds = totalSeconds % 60L
    // Hours appear only from 3 600 s on. For example, 3 600 000 ms gives 1:00:00, with minutes and
    // seconds padded to two digits.
    return if (hours > 0L) {
        // Locale.ROOT keeps the digits and separators the same whatever the device locale is.
        String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format(Locale.ROOT, "%d:%02d", minutes, seconds)
    }
}

/**
 * Trim uses the editor's own icon set, while Draw and Text load vector drawables.
 */
@Composable
internal fun icon(tool: VideoEditorTool): ImageVector = when (tool) {
    VideoEditorTool.Trim -> TeamChatEditorIcons.Trim
    VideoEditorTool.Draw -> ImageVector.vectorResource(R.drawable.ic_compound_edit)
    VideoEditorTool.Text -> ImageVector.vectorResource(R.drawable.ic_compound_text_formatting)
}

/**
 * Localized tool name, used as the content description of each tool button.
 */
@Composable
internal fun label(tool: VideoEditorTool): String = stringResource(
    when (tool) {
        VideoEditorTool.Trim -> R.string.teamchat_media_editor_tool_trim
        VideoEditorTool.Draw -> R.string.teamchat_media_editor_tool_draw
        VideoEditorTool.Text -> R.string.teamchat_media_editor_tool_text
    }
)
