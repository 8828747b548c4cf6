/*
 * Implements an attachment image editor in Compose, with a crop view, a markup canvas for freehand
 * strokes and movable texts, a full-screen text editing overlay, and plain functions for geometry,
 * text measuring, hit testing and event reduction. The composables send every user action as an
 * AttachmentsPreviewEvent through onEvent. reduceMarkupEvent turns a markup event, the current
 * markup and the tools into a new pair, recording undo steps, or returns null for events it does
 * not handle. Stroke points and text centres are stored in the coordinates that
 * ImageEditGeometry.viewToSource produces, and are mapped back with sourceToView for drawing.
 * Widths and font sizes are fractions of strokeReferenceSize. The composables share three pieces
 * of state: the decoded image size, the reference size that MarkupCanvas reports, and one
 * EditorTextLayouts cache.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Canvas
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.teamchat.android.R
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import coil3.request.ImageRequest
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Text sizes are fractions of the reference size and are kept within these bounds. The size
 * strip's log scale, SetTextSize and UpdateTextPlacement all use them.
 */
private const val MinTextSizeFraction = 0.03f
private const val MaxTextSizeFraction = 0.3f
/**
 * Caps the undo stack in reduceMarkupEvent and the history that openedOn rebuilds; once the cap is
 * reached, the oldest snapshots are dropped.
 */
private const val MaxUndoSteps = 100
/**
 * Finished text is trimmed first and then cut to this many characters.
 */
private const val MaxTextLength = 500

/**
 * Composes the top bar, the crop or markup canvas, the text tool panel, the text overlay and the
 * discard dialog. All editing goes out through onEvent; the composable itself only keeps the
 * dialog flag, the decoded image size and the text reference size.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AttachmentImageEditorView(
    state: AttachmentImageEditorState,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val markupTools = state.markupTools
    val showDiscardDialog = remember { mutableStateOf(false) }
    // onBack is captured by BackHandler and by the back button. Reading the state through this
    // holder lets it see the current hasUnsavedChanges rather than the value from the first
    // composition.
    val currentState = rememberUpdatedState(state)

    // With unsaved changes the discard dialog opens; otherwise the editor closes at once.
    fun onBack() {
        if (currentState.value.hasUnsavedChanges) {
            showDiscardDialog.value = true
        } else {
            onEvent(AttachmentsPreviewEvent.CloseImageEditor)
        }
    }

    BackHandler(onBack = ::onBack)
    // Keyed by the media URI, so new media starts at zero size again. That keeps the canvases'
    // content alpha at 0 until the new image reports its size.
    val imageSizeState = remember(state.localMedia.uri) { mutableStateOf(IntSize.Zero) }
    var imageSize = imageSizeState.value
    // In previews the size comes from the sample drawable, because TransformedImage shows that
    // drawable instead of loading the media.
    if (LocalInspectionMode.current) {
        val painter = painterResource(R.drawable.sample_background)
        imageSize = IntSize(painter.intrinsicSize.width.roundToInt(), painter.intrinsicSize.height.roundToInt())
    }
    val onImageSize = { size: IntSize -> imageSizeState.value = size }
    // Remembered here rather than in each canvas, so the crop canvas and the markup canvas reuse
    // one cache when the tool changes.
    val textLayouts = rememberEditorTextLayouts()
    // Written by the markup canvas through onReferenceSize and read by the overlay to size the
    // typed text. It is 0 until the markup canvas has composed once and keeps its last value while
    // the crop tool is shown.
    val textReferenceSize = remember { mutableFloatStateOf(0f) }
    // Fades the top bar and the text panel out while a text editing session exists, and back in
    // when it ends.
    val chromeAlpha by animateFloatAsState(
        targetValue = if (markupTools.textEditing == null) 1f else 0f,
        animationSpec = tween(180),
        label = "chromeAlpha",
    )
    Box(modifier = modifier.fillMaxSize()) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TopAppBar(
                    modifier = Modifier.alpha(chromeAlpha),
                    title = {},
                    navigationIcon = { BackButton(onClick = ::onBack) },
                )
            },
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // Only the crop tool shows the full image with the crop frame; every other
                    // tool shows the cropped result with markup input.
                    if (state.tool == ImageEditorTool.Crop) {
                        CropEditorCanvas(
                            state = state,
                            imageSize = imageSize,
                            onImageSize = onImageSize,
                            textLayouts = textLayouts,
                            onEvent = onEvent,
                        )
                    } else {
                        EditedImageCanvas(
                            state = state,
                            imageSize = imageSize,
                            onImageSize = onImageSize,
                            textLayouts = textLayouts,
                            onEvent = onEvent,
                            onReferenceSize = { textReferenceSize.floatValue = it },
                        )
                    }
                }
                // Add text starts a session at the centre point (0.5, 0.5) in the same coordinates
                // as toSource, with no rotation.
                if (state.tool == ImageEditorTool.Text) {
                    TextToolPanel(
                        canUndo = markupTools.undoStack.isNotEmpty(),
                        canRedo = markupTools.redoStack.isNotEmpty(),
                        onAddText = { onEvent(AttachmentsPreviewEvent.StartAddingText(Offset(0.5f, 0.5f), 0f)) },
                        onEvent = onEvent,
                        modifier = Modifier.alpha(chromeAlpha),
                    )
                }
            }
        }
        // Placed after the Scaffold in the outer Box, so the overlay covers the top bar and the
        // panel too.
        TextEditingOverlay(
            session = markupTools.textEditing,
            referenceSize = textReferenceSize.floatValue,
            onEvent = onEvent,
            modifier = Modifier.fillMaxSize(),
        )
    }
    // Confirming closes the editor without saving; dismissing only hides the dialog.
    if (showDiscardDialog.value) {
        ConfirmationDialog(
            content = stringResource(R.string.teamchat_media_editor_discard_message),
            onSubmitClick = {
                showDiscardDialog.value = false
                onEvent(AttachmentsPreviewEvent.CloseImageEditor)
            },
            onDismiss = { showDiscardDialog.value = false },
            title = stringResource(R.string.teamchat_media_editor_discard_title),
            submitText = stringResource(R.string.action_discard),
            cancelText = stringResource(R.string.teamchat_media_editor_keep_editing),
            destructiveSubmit = true,
        )
    }
}

/**
 * Shows the whole transformed image with its strokes and texts inside a box fitted to the rotated
 * aspect ratio, and draws the current crop frame over it.
 */
@Composable
fun CropEditorCanvas(
    state: AttachmentImageEditorState,
    imageSize: IntSize,
    onImageSize: (IntSize) -> Unit,
    textLayouts: EditorTextLayouts,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
) {
    val edits = state.edits
    // Reduced modulo 4 so that equal orientations give equal remember keys.
    val turns = edits.rotationQuarterTurns % 4
    val imageBounds = remember { mutableStateOf(Rect.Zero) }
    // The crop editor shows the whole image, so its geometry ignores the current crop.
    val geometry = remember(turns, edits.isFlippedHorizontally, edits.isFlippedVertically) {
        of(edits, NormalizedCropRect(0f, 0f, 1f, 1f))
    }
    // The content stays invisible until the decoded size is known. Before that, the fitted box
    // would use a ratio of 1 and show as a square.
    val contentAlpha by animateFloatAsState(
        targetValue = if (imageSize.width > 0 && imageSize.height > 0) 1f else 0f,
        animationSpec = tween(200),
        label = "contentAlpha",
    )
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().padding(20.dp).graphicsLayer { alpha = contentAlpha },
    ) {
        val density = LocalDensity.current
        // The box is fitted to the image's aspect ratio after rotation. For example, a 4000x3000
        // image with one quarter turn gives 0.75, so a portrait box.
        val viewSize = fitSize(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat(), transformedAspectRatio(turns, imageSize))
        val viewDpSize = with(density) { DpSize(viewSize.width.toDp(), viewSize.height.toDp()) }
        // The image, stroke, text and crop layers all fill this one box, so normalized coordinates
        // agree across them.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(viewDpSize)
                .onGloballyPositioned { imageBounds.value = it.boundsInParent() },
        ) {
            TransformedImage(state.localMedia, edits, onImageSize, Modifier.fillMaxSize())
            StrokesLayer(edits.strokes, geometry, Modifier.fillMaxSize())
            TextsLayer(edits.texts, geometry, textLayouts, Modifier.fillMaxSize())
            // No drag target is passed, so the frame is drawn at 60% alpha and without the grid.
            CropOverlay(
                size = viewDpSize,
                rect = edits.cropRect,
                showGrid = false,
                handleLength = with(density) { 24.dp.toPx() },
                target = null,
            )
        }
    }
}

/**
 * Draws the crop frame, an optional rule-of-thirds grid and eight handles on a canvas of the given
 * size. Positions come from the normalized rect scaled by the canvas size.
 */
@Composable
fun CropOverlay(
    size: DpSize,
    rect: NormalizedCropRect,
    showGrid: Boolean,
    handleLength: Float,
    target: CropDragTarget?,
) {
    val frameColor = ElementTheme.colors.iconPrimary
    val handleColor = ElementTheme.colors.iconPrimary
    Canvas(modifier = Modifier.size(size.width, size.height)) {
        // Normalized edges become pixels. For example, left 0.1 on a 500 px wide canvas is 50 px.
        val left = rect.left * this.size.width
        val top = rect.top * this.size.height
        val right = rect.right * this.size.width
        val bottom = rect.bottom * this.size.height
        // The frame is drawn at full strength only while a drag target is set; otherwise it is
        // dimmed to 60% alpha.
        drawRect(
            color = if (target == null) frameColor.copy(alpha = 0.6f) else frameColor,
            topLeft = Offset(left, top),
            size = Size(right - left, bottom - top),
            style = Stroke(1.dp.toPx()),
        )
        // Lines go at one and two thirds of the frame. With left 50 and right 350, the vertical
        // lines fall at x 150 and x 250.
        if (showGrid) {
            for (third in 1..2) {
                val x = left + (right - left) * third / 3f
                val y = top + (bottom - top) * third / 3f
                drawLine(frameColor.copy(alpha = 0.5f), Offset(x, top), Offset(x, bottom), 1.dp.toPx())
                drawLine(frameColor.copy(alpha = 0.5f), Offset(left, y), Offset(right, y), 1.dp.toPx())
            }
        }
        // The four corners get L-shaped handles that point into the frame.
        drawCornerHandle(left, top, handleLength, handleColor, CropDragTarget.Corner.TopLeft)
        drawCornerHandle(right, top, handleLength, handleColor, CropDragTarget.Corner.TopRight)
        drawCornerHandle(right, bottom, handleLength, handleColor, CropDragTarget.Corner.BottomRight)
        drawCornerHandle(left, bottom, handleLength, handleColor, CropDragTarget.Corner.BottomLeft)
        // Edge handles sit at the midpoints; the top and bottom handles are horizontal and the
        // left and right ones vertical.
        drawEdgeHandle(computeOffset(CropDragTarget.Edge.Top, rect, this.size), true, handleLength, handleColor)
        drawEdgeHandle(computeOffset(CropDragTarget.Edge.Bottom, rect, this.size), true, handleLength, handleColor)
        drawEdgeHandle(computeOffset(CropDragTarget.Edge.Left, rect, this.size), false, handleLength, handleColor)
        drawEdgeHandle(computeOffset(CropDragTarget.Edge.Right, rect, this.size), false, handleLength, handleColor)
    }
}

/**
 * Shows the cropped, transformed image inside MarkupCanvas, and chooses the kind of markup input
 * from the current tool.
 */
@Composable
fun EditedImageCanvas(
    state: AttachmentImageEditorState,
    imageSize: IntSize,
    onImageSize: (IntSize) -> Unit,
    textLayouts: EditorTextLayouts,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
    modifier: Modifier = Modifier,
    onReferenceSize: (Float) -> Unit,
) {
    val edits = state.edits
    val cropRect = edits.cropRect
    val turns = edits.rotationQuarterTurns % 4
    // Unlike the crop view, the crop rect is a key here, so the geometry is rebuilt when the crop
    // changes.
    val geometry = remember(turns, edits.isFlippedHorizontally, edits.isFlippedVertically, cropRect) {
        of(edits, cropRect)
    }
    val contentAlpha by animateFloatAsState(
        targetValue = if (imageSize.width > 0 && imageSize.height > 0) 1f else 0f,
        animationSpec = tween(200),
        label = "contentAlpha",
    )
    // The visible ratio is the rotated image ratio scaled by the crop's width and height
    // fractions. For example, a ratio of 4/3 with a crop of width 0.5 and height 1 gives about
    // 0.67.
    val aspectRatio = cropRect.width * transformedAspectRatio(turns, imageSize) / cropRect.height
    // Only the draw and text tools receive gestures; other tools show the markup read-only.
    val input = when (state.tool) {
        ImageEditorTool.Draw -> MarkupInput.Draw
        ImageEditorTool.Text -> MarkupInput.Text
        else -> MarkupInput.None
    }
    val markupTools = state.markupTools
    // The text being edited is passed as selectedTextId, so the canvas hides it while the overlay
    // shows its editable copy. contentAlpha is passed as chromeAlpha, so the trash target fades
    // with the image.
    MarkupCanvas(
        aspectRatio = aspectRatio,
        markup = EditorMarkup(edits.strokes, edits.texts),
        geometry = geometry,
        input = input,
        brush = markupTools.brush,
        textLayouts = textLayouts,
        onEvent = onEvent,
        modifier = modifier,
        selectedTextId = markupTools.textEditing?.textId,
        chromeAlpha = contentAlpha,
        onReferenceSize = onReferenceSize,
    ) {
        // Lays the whole image out so that only the cropped part fills the canvas.
        Box(modifier = Modifier.fillMaxSize()) {
            TransformedImage(
                media = state.localMedia,
                edits = edits,
                onImageSize = onImageSize,
                modifier = Modifier.layout { measurable, constraints ->
                    val fullWidth = (constraints.maxWidth / cropRect.width).roundToInt()
                    val fullHeight = (constraints.maxHeight / cropRect.height).roundToInt()
                    val placeable = measurable.measure(Constraints.fixed(fullWidth, fullHeight))
                    layout(constraints.maxWidth, constraints.maxHeight) {
                        placeable.place(-(cropRect.left * fullWidth).roundToInt(), -(cropRect.top * fullHeight).roundToInt())
                    }
                },
            )
        }
    }
}

/**
 * Sizes a box to aspectRatio and draws the given content under the strokes, the texts and a trash
 * target. Depending on input, it turns pointer gestures into stroke, add, edit, move and delete
 * events.
 */
@Composable
fun MarkupCanvas(
    aspectRatio: Float,
    markup: EditorMarkup,
    geometry: ImageEditGeometry,
    input: MarkupInput,
    brush: DrawBrush,
    textLayouts: EditorTextLayouts,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
    modifier: Modifier = Modifier,
    selectedTextId: Long? = null,
    chromeAlpha: Float = 1f,
    onBlankTap: (() -> Unit)? = null,
    onReferenceSize: (Float) -> Unit = {},
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    // The stroke being drawn lives only here until the finger lifts. StrokesLayer reads it during
    // drawing, so each new point causes a redraw without recomposition.
    val inFlightStroke = remember { mutableStateOf<DrawStroke?>(null) }
    // Bounds of the trash target within this Box. onDrag compares them with pointer positions
    // taken in the same Box.
    val trashBounds = remember { mutableStateOf<Rect?>(null) }
    // A local preview of a text being dragged. It overrides that text's centre in shownTexts until
    // the committed texts arrive or the preview is cleared.
    val movingText = remember { mutableStateOf<DraggedText?>(null) }
    // A dragged text keeps its preview until the committed texts arrive.
    LaunchedEffect(markup.texts) {
        movingText.value = null
    }
    // A drop over the trash clears the preview at once instead of waiting for the texts to change,
    // so the trash target hides right away.
    LaunchedEffect(movingText.value) {
        val moving = movingText.value
        if (moving != null && moving.isReleased && moving.isOverTrash) {
            movingText.value = null
        }
    }
    // The pointerInput blocks restart only when their keys change. These holders let the running
    // gesture code see the latest callback, selection and texts.
    val currentOnEvent = rememberUpdatedState(onEvent)
    val currentSelectedTextId = rememberUpdatedState(selectedTextId)
    val currentTexts = rememberUpdatedState(markup.texts)
    BoxWithConstraints(
        modifier = modifier.fillMaxSize().padding(20.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Reported in a SideEffect after every composition, so the overlay sizes its typed text
        // from the same reference as the texts drawn here.
        val viewSize = fitSize(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat(), aspectRatio)
        val referenceSize = strokeReferenceSize(viewSize, geometry)
        SideEffect { onReferenceSize(referenceSize) }

        // Converts a pixel position to normalized view fractions, then to source coordinates. For
        // example, (150, 100) in a 300x400 view becomes (0.5, 0.25) before viewToSource.
        fun toSource(position: Offset): Offset =
            geometry.viewToSource(Offset(position.x / viewSize.width, position.y / viewSize.height))

        val moving = movingText.value
        // Only the dragged text gets the preview centre; all other texts are shown as committed.
        val shownTexts = if (moving == null) {
            markup.texts
        } else {
            markup.texts.map { if (it.id == moving.text.id) it.copy(center = moving.center) else it }.toImmutableList()
        }
        Box(
            modifier = Modifier
                .size(with(density) { viewSize.width.toDp() }, with(density) { viewSize.height.toDp() })
                .pointerInput(input, geometry, viewSize, brush) {
                    when (input) {
                        MarkupInput.None -> Unit
                        // Each gesture starts a stroke at the first down point and appends the
                        // position of that same pointer on every event. It stops when the pointer
                        // lifts or is missing from an event, then commits whatever points it has.
                        MarkupInput.Draw -> awaitEachGesture {
                            val down = awaitFirstDown()
                            down.consume()
                            inFlightStroke.value = DrawStroke(
                                points = persistentListOf(toSource(down.position)),
                                color = brush.color,
                                widthFraction = brush.size.widthFraction,
                                isEraser = brush.isEraser,
                            )
                            do {
                                // If the tracked pointer is missing from an event, the loop ends
                                // and the stroke so far is still committed.
                                val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                                inFlightStroke.value = inFlightStroke.value?.let {
                                    it.copy(points = (it.points + toSource(change.position)).toImmutableList())
                                }
                                change.consume()
                            } while (change.pressed)
                            // A tap gives a one-point stroke. It is committed as well, and
                            // drawStroke draws it as a dot.
                            inFlightStroke.value?.let { currentOnEvent.value(AttachmentsPreviewEvent.AddDrawStroke(it)) }
                            inFlightStroke.value = null
                        }
                        // A tap on a text, with 12 dp of slack, edits that text. A tap on empty
                        // space calls onBlankTap when one is given, and otherwise starts a new
                        // text at the tapped source point.
                        MarkupInput.Text -> detectTapGestures { position ->
                            val hit = textAt(Offset.Zero, currentTexts.value, textLayouts, viewSize, geometry, 12.dp.toPx(), position)
                            when {
                                hit != null -> currentOnEvent.value(AttachmentsPreviewEvent.StartEditingText(hit.id))
                                onBlankTap != null -> onBlankTap()
                                else -> currentOnEvent.value(AttachmentsPreviewEvent.StartAddingText(toSource(position), 0f))
                            }
                        }
                    }
                }
                .pointerInput(input, markup.texts, geometry, viewSize) {
                    if (input != MarkupInput.Text) return@pointerInput
                    // The text being edited in the overlay cannot be dragged; a hit on it leaves
                    // movingText null, so onDrag and onDragEnd do nothing.
                    detectDragGestures(
                        onDragStart = { start ->
                            val hit = textAt(Offset.Zero, markup.texts, textLayouts, viewSize, geometry, 12.dp.toPx(), start)
                            movingText.value = hit
                                ?.takeIf { it.id != currentSelectedTextId.value }
                                ?.let { DraggedText(text = it, center = it.center, isOverTrash = false, isReleased = false) }
                        },
                        onDrag = { change, _ ->
                            val current = movingText.value
                            if (current != null && !current.isReleased) {
                                // The text's centre jumps to the pointer rather than keeping the
                                // offset from where the drag started.
                                change.consume()
                                movingText.value = current.copy(
                                    center = toSource(change.position),
                                    isOverTrash = trashBounds.value?.contains(change.position) == true,
                                )
                            }
                        },
                        onDragEnd = {
                            val current = movingText.value
                            if (current != null) {
                                // Dropping over the trash deletes the text. Otherwise only the
                                // centre changes, and the size and rotation are sent back
                                // unchanged.
                                if (current.isOverTrash) {
                                    currentOnEvent.value(AttachmentsPreviewEvent.DeleteText(current.text.id))
                                } else {
                                    currentOnEvent.value(
                                        AttachmentsPreviewEvent.UpdateTextPlacement(
                                            current.text.id,
                                            current.center,
                                            current.text.sizeFraction,
                                            current.text.rotationDegrees,
                                        )
                                    )
                                }
                                // The preview stays, marked released, so the text does not jump
                                // back to its old centre before the committed texts arrive.
                                movingText.value = current.copy(isReleased = true)
                            }
                        },
                        onDragCancel = { movingText.value = null },
                    )
                },
        ) {
            // The order of these children sets the stacking: image, then strokes, then texts, then
            // the trash target on top.
            content()
            StrokesLayer(markup.strokes, geometry, Modifier.fillMaxSize(), liveStroke = { inFlightStroke.value })
            TextsLayer(shownTexts, geometry, textLayouts, Modifier.fillMaxSize(), hiddenTextId = { currentSelectedTextId.value })
            // The trash target shows only during an unreleased drag, and is highlighted while the
            // pointer is inside its bounds.
            TextTrashTarget(
                visible = moving != null && !moving.isReleased,
                inTrash = moving?.isOverTrash == true,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 16.dp)
                    .graphicsLayer { alpha = chromeAlpha }
                    .onGloballyPositioned { trashBounds.value = it.boundsInParent() },
            )
        }
    }
}

/**
 * Draws committed strokes, and optionally the one still being drawn, in order on a canvas the size
 * of the view.
 */
@Composable
fun StrokesLayer(
    strokes: ImmutableList<DrawStroke>,
    geometry: ImageEditGeometry,
    modifier: Modifier,
    liveStroke: () -> DrawStroke? = { null },
) {
    Spacer(
        modifier = modifier
            // The eraser clears pixels, so the strokes need their own layer.
            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            .drawWithCache {
                // The view paths are built in the cache block and reused across redraws. The live
                // stroke's path is built on each draw, because it changes with every new point.
                val referenceSize = strokeReferenceSize(size, geometry)
                val paths = strokes.map { it.toViewPath(geometry, size) }
                onDrawBehind {
                    // Strokes are drawn in order, so an eraser stroke clears only strokes before
                    // it in this layer and leaves the image below untouched.
                    strokes.forEachIndexed { index, stroke -> drawStroke(stroke, paths[index], geometry, referenceSize) }
                    liveStroke()?.let { drawStroke(it, it.toViewPath(geometry, size), geometry, referenceSize) }
                }
            },
    )
}

/**
 * The full-screen editor for one text session: a scrim, cancel and done buttons, a size strip, the
 * typed field, and style and colour controls. Each control sends its change as an event.
 */
@Composable
fun TextEditingContent(
    session: TextEditingSession,
    isActive: Boolean,
    referenceSize: Float,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
) {
    // Keyed by the text id, so switching to another text resets the field to that text, with the
    // cursor at the end.
    val fieldValue = remember(session.textId) {
        mutableStateOf(TextFieldValue(session.initialText, TextRange(session.initialText.length)))
    }
    // finish is captured by the scrim, the done button and BackHandler; this holder lets it read
    // the text as typed now.
    val currentValue = rememberUpdatedState(fieldValue.value)
    val keyboard = LocalSoftwareKeyboardController.current

    // Ignored while the overlay is fading out.
    fun finish() {
        if (!isActive) return
        keyboard?.hide()
        onEvent(AttachmentsPreviewEvent.FinishEditingText(currentValue.value.text))
    }

    BackHandler(enabled = isActive) { finish() }
    // Tapping anywhere on the scrim outside other controls finishes editing. The insets padding
    // keeps the controls clear of the system bars and the keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.65f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = ::finish,
            )
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding(),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Cancelling hands back initialText with cancelled set, so the reducer keeps the
                // texts unchanged.
                IconButton(
                    onClick = {
                        if (isActive) {
                            keyboard?.hide()
                            // Puts the text back as it was; a new text is still empty and goes away.
                            onEvent(AttachmentsPreviewEvent.FinishEditingText(session.initialText, cancelled = true))
                        }
                    },
                ) {
                    Icon(imageVector = CompoundIcons.Close(), contentDescription = stringResource(R.string.action_cancel))
                }
                Spacer(modifier = Modifier.weight(1f))
                TextButton(
                    text = stringResource(R.string.action_done),
                    onClick = ::finish,
                )
            }
            Row(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Changes are sent as SetTextSize events; the strip shows the session's current
                // fraction.
                TextSizeStrip(
                    sizeFraction = session.sizeFraction,
                    onSizeChange = { onEvent(AttachmentsPreviewEvent.SetTextSize(it)) },
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .fillMaxHeight(0.7f)
                        .heightIn(max = 240.dp),
                )
                // The typed field gets this box's width as its upper limit. The end padding
                // roughly balances the size strip on the start side.
                BoxWithConstraints(
                    modifier = Modifier.weight(1f).fillMaxHeight().padding(end = 44.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    TypedText(
                        value = fieldValue.value,
                        onValueChange = { fieldValue.value = it },
                        session = session,
                        referenceSize = referenceSize,
                        maxWidthPx = constraints.maxWidth.toFloat(),
                    )
                }
            }
            TextStyleAndColors(session, onEvent)
        }
    }
}

/**
 * Fades the text editor in when a session starts and out when it ends, keeping the editor's
 * content on screen during the fade-out.
 */
@Composable
fun TextEditingOverlay(
    session: TextEditingSession?,
    referenceSize: Float,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keeps the last session so the content stays in place while fading out.
    val lastSession = remember { LastSession() }
    // The latest session is stored during composition. When session turns null, the fading content
    // still has something to show.
    if (session != null) {
        lastSession.value = session
    }
    AnimatedVisibility(
        visible = session != null,
        modifier = modifier,
        enter = fadeIn(tween(180)),
        exit = fadeOut(tween(150)),
    ) {
        // isActive is false during the fade-out, so the buttons and the back handler in the
        // content do nothing then.
        lastSession.value?.let { shown ->
            TextEditingContent(
                session = shown,
                isActive = session != null,
                referenceSize = referenceSize,
                onEvent = onEvent,
            )
        }
    }
}

/**
 * A vertical slider for text size on a logarithmic scale, with the largest size at the top.
 * Dragging and accessibility actions both report new size fractions through onSizeChange.
 */
@Composable
fun TextSizeStrip(
    sizeFraction: Float,
    onSizeChange: (Float) -> Unit,
    modifier: Modifier,
) {
    val label = stringResource(R.string.teamchat_media_editor_text_size)
    // Position on a log scale between the smallest and the largest text size.
    val position = (
        ln(sizeFraction.coerceIn(MinTextSizeFraction, MaxTextSizeFraction) / MinTextSizeFraction) /
            ln(MaxTextSizeFraction / MinTextSizeFraction)
        ).coerceIn(0f, 1f)
    val currentOnSizeChange = rememberUpdatedState(onSizeChange)
    Canvas(
        modifier = modifier
            .width(40.dp)
            .pointerInput(Unit) {
                // Reports a size on the first touch and again on each move of the same pointer,
                // until it lifts or is missing from an event.
                awaitEachGesture {
                    val down = awaitFirstDown()
                    down.consume()
                    var change = down
                    do {
                        // The top of the strip gives 1 and the bottom gives 0. At a quarter of the
                        // height from the top, the fraction is 0.75, and the size is 0.03 ×
                        // 10^0.75, about 0.169.
                        val fraction = 1f - (change.position.y / size.height).coerceIn(0f, 1f)
                        currentOnSizeChange.value(MinTextSizeFraction * (MaxTextSizeFraction / MinTextSizeFraction).pow(fraction))
                        change.consume()
                        change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                    } while (change.pressed)
                }
            }
            .semantics {
                contentDescription = label
                progressBarRangeInfo = ProgressBarRangeInfo(position, 0f..1f)
                setProgress { target ->
                    currentOnSizeChange.value(MinTextSizeFraction * (MaxTextSizeFraction / MinTextSizeFraction).pow(target.coerceIn(0f, 1f)))
                    true
                }
            },
    ) {
        val centerX = size.width / 2f
        drawLine(
            color = Color.White.copy(alpha = 0.6f),
            start = Offset(centerX, 0f),
            end = Offset(centerX, size.height),
            strokeWidth = 3.dp.toPx(),
            cap = StrokeCap.Round,
        )
        // The thumb sits at the log position, measured up from the bottom.
        drawCircle(Color.White, radius = 10.dp.toPx(), center = Offset(centerX, size.height * (1f - position)))
    }
}

/**
 * A row with a button that cycles the text style, followed by one swatch for each palette colour.
 */
@Composable
fun TextStyleAndColors(
    session: TextEditingSession,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextStyleButton(
            style = session.style,
            onClick = {
                val styles = EditorTextStyle.entries
                onEvent(AttachmentsPreviewEvent.SetTextStyle(styles[(session.style.ordinal + 1) % styles.size]))
            },
        )
        Row(
            modifier = Modifier.weight(1f).selectableGroup(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Names are looked up by the same index, so paletteColorNames has to follow
            // DrawPalette.colors in order and length. A swatch is selected when its colour equals
            // the session's.
            DrawPalette.colors.forEachIndexed { index, color ->
                ColorSwatch(
                    color = color,
                    label = stringResource(paletteColorNames[index]),
                    selected = session.color == color,
                    onClick = { onEvent(AttachmentsPreviewEvent.SetTextColor(color)) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * A round button that previews the current style with a letter, and announces the style name as
 * its state.
 */
@Composable
fun TextStyleButton(
    style: EditorTextStyle,
    onClick: () -> Unit,
) {
    val description = stringResource(R.string.teamchat_media_editor_text_style)
    val styleName = stringResource(
        when (style) {
            EditorTextStyle.Plain -> R.string.teamchat_media_editor_text_style_plain
            EditorTextStyle.Filled -> R.string.teamchat_media_editor_text_style_filled
            EditorTextStyle.Outline -> R.string.teamchat_media_editor_text_style_outline
        }
    )
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .clickable(onClick = onClick)
            .semantics {
                contentDescription = description
                stateDescription = styleName
            },
        contentAlignment = Alignment.Center,
    ) {
        // The filled style shows a solid white tile; the plain and outline styles show only a
        // white border.
        val shape = RoundedCornerShape(10.dp)
        val tint = Color.White
        Box(
            modifier = Modifier
                .size(34.dp)
                .then(
                    when (style) {
                        EditorTextStyle.Filled -> Modifier.background(tint, shape)
                        else -> Modifier.border(1.5.dp, tint, shape)
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            val baseStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold)
            // Each preview matches how the style renders: white with a shadow for plain, black on
            // the white tile for filled, and a stroked outline for outline.
            when (style) {
                EditorTextStyle.Plain -> Text(
                    text = "A",
                    style = baseStyle.copy(
                        color = tint,
                        shadow = Shadow(Color.Black.copy(alpha = 0.6f), Offset(0f, 1f), 4f),
                    ),
                )
                EditorTextStyle.Filled -> Text(
                    text = "A",
                    style = baseStyle.copy(color = Color.Black),
                )
                EditorTextStyle.Outline -> Text(
                    text = "A",
                    style = baseStyle.copy(color = tint, drawStyle = Stroke(width = 4f)),
                )
            }
        }
    }
}

/**
 * The text tool's bottom panel: a hint, an add-text pill that calls onAddText, and undo and redo
 * buttons.
 */
@Composable
fun TextToolPanel(
    canUndo: Boolean,
    canRedo: Boolean,
    onAddText: () -> Unit,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Text(
            text = stringResource(R.string.teamchat_media_editor_text_tool_hint),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
            color = ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = ElementTheme.typography.fontBodySmRegular,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .heightIn(min = 44.dp)
                    .clip(CircleShape)
                    .background(ElementTheme.colors.bgSubtleSecondary)
                    .clickable(role = Role.Button, onClick = onAddText)
                    .padding(start = 14.dp, top = 10.dp, end = 18.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_compound_plus),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ElementTheme.colors.iconPrimary,
                )
                Text(
                    text = stringResource(R.string.teamchat_media_editor_add_text),
                    color = ElementTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ElementTheme.typography.fontBodyMdMedium,
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            UndoRedoButtons(canUndo = canUndo, canRedo = canRedo, onEvent = onEvent)
        }
    }
}

/**
 * A round delete target that scales and fades in while a text is being dragged. It turns white
 * with a black icon while the pointer is inside it.
 */
@Composable
fun TextTrashTarget(
    visible: Boolean,
    inTrash: Boolean,
    modifier: Modifier,
) {
    val description = stringResource(R.string.teamchat_media_editor_delete_text)
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(160)) + scaleIn(animationSpec = tween(160), initialScale = 0.8f),
        exit = fadeOut(tween(160)) + scaleOut(animationSpec = tween(160), targetScale = 0.8f),
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(if (inTrash) Color.White else Color.Black.copy(alpha = 0.5f))
                .semantics { contentDescription = description },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = CompoundIcons.Delete(),
                contentDescription = null,
                tint = if (inTrash) Color.Black else Color.White,
            )
        }
    }
}

/**
 * Draws each text on the native canvas at its placement for the current size and geometry,
 * skipping the text whose id hiddenTextId returns.
 */
@Composable
fun TextsLayer(
    texts: ImmutableList<EditorText>,
    geometry: ImageEditGeometry,
    layouts: EditorTextLayouts,
    modifier: Modifier,
    hiddenTextId: () -> Long? = { null },
) {
    Spacer(
        modifier = modifier.drawBehind {
            // Read during drawing, so a change of the hidden id only redraws this layer.
            val hiddenId = hiddenTextId()
            texts.forEach { text ->
                if (text.id != hiddenId) {
                    // Layouts come from the shared cache. The colour is passed as its packed
                    // value, with a final argument of 1f.
                    layouts.get(text).draw_9LQNqLg(drawContext.canvas.nativeCanvas, text.placementIn(size, geometry), text.color.value.toLong(), 1f)
                }
            }
        },
    )
}

/**
 * Shows the media rotated by quarter turns, flipped and colour-adjusted, and reports the decoded
 * size once loading succeeds.
 */
@Composable
fun TransformedImage(
    media: LocalMedia,
    edits: AttachmentImageEdits,
    onImageSize: (IntSize) -> Unit,
    modifier: Modifier,
) {
    val turns = edits.rotationQuarterTurns % 4
    val scaleX = if (edits.isFlippedHorizontally) -1f else 1f
    val scaleY = if (edits.isFlippedVertically) -1f else 1f
    // When the adjustments are neutral, no colour filter is applied at all.
    val colorFilter = remember(edits.adjustments) {
        edits.adjustments
            .takeUnless { it.isNeutral() }
            ?.let { ColorFilter.colorMatrix(ColorMatrix(it.colorMatrixValues())) }
    }
    // The rotation layer is outside the flip layer, so the image is flipped along its own axes
    // first and the result is then rotated.
    val imageModifier = Modifier
        .graphicsLayer { rotationZ = turns * 90f }
        .graphicsLayer {
            this.scaleX = scaleX
            this.scaleY = scaleY
        }
    // A quarter turn swaps the sides the image is measured with.
    val measurePolicy = remember(turns) { `TeamChatImageEditorCanvasKt$TransformedImage$1$1`(turns) }
    Layout(
        content = {
            if (LocalInspectionMode.current) {
                Image(
                    painter = painterResource(R.drawable.sample_background),
                    contentDescription = null,
                    modifier = imageModifier,
                    contentScale = ContentScale.FillBounds,
                    colorFilter = colorFilter,
                )
            } else {
                val context = LocalContext.current
                // The request asks Coil for a size of 2048x2048. The size reported through
                // onImageSize is therefore the decoded bitmap's, not the file's, and only its
                // ratio and positivity are used.
                val request = remember(media.uri) {
                    ImageRequest.Builder(context)
                        .data(media.uri)
                        .size(2048, 2048)
                        .build()
                }
                val currentOnImageSize = rememberUpdatedState(onImageSize)
                // Only a successful load reports a size, so a failed load leaves the size at zero
                // and the content transparent.
                AsyncImage(
                    model = request,
                    contentDescription = stringResource(R.string.common_image),
                    modifier = imageModifier,
                    onState = { imageState ->
                        if (imageState is AsyncImagePainter.State.Success) {
                            val image = imageState.result.image
                            currentOnImageSize.value(IntSize(image.width, image.height))
                        }
                    },
                    contentScale = ContentScale.FillBounds,
                    colorFilter = colorFilter,
                )
            }
        },
        modifier = modifier,
        measurePolicy = measurePolicy,
    )
}

/**
 * The editable field for a text session, styled like the chosen text style. It takes focus and
 * opens the keyboard when a session for a new text id starts.
 */
@Composable
fun TypedText(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    session: TextEditingSession,
    referenceSize: Float,
    maxWidthPx: Float,
) {
    val density = LocalDensity.current
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val style = session.style
    LaunchedEffect(session.textId) {
        focusRequester.requestFocus()
        keyboard?.show()
    }
    // The size is clamped to between 20 sp and 64 sp. Before the canvas reports a reference size
    // it is 0, which gives 0 and is then raised to 20 sp.
    val fontPx = (session.sizeFraction * referenceSize).coerceIn(
        with(density) { 20.sp.toPx() },
        with(density) { 64.sp.toPx() },
    )
    // The filled style shows the text in black or white, whichever contrasts with the session
    // colour, over a box of that colour.
    val textColor = if (style == EditorTextStyle.Filled) session.color.contrastingColor() else session.color
    val textStyle = TextStyle(
        color = textColor,
        fontSize = with(density) { fontPx.toSp() },
        fontWeight = FontWeight.Bold,
        shadow = if (style == EditorTextStyle.Plain) {
            // The shadow's offset and blur scale with the font size, so it looks the same at every
            // size.
            Shadow(Color.Black.copy(alpha = 0.45f), Offset(0f, 0.03f * fontPx), fontPx * 0.12f)
        } else {
            null
        },
        textAlign = TextAlign.Center,
        platformStyle = PlatformTextStyle(includeFontPadding = false),
        lineBreak = LineBreak.Heading,
    )
    val textLayout = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Wrapping at 11 times the font size matches the 1100 px wrap width that create uses at 100
    // px.
    val maxWidth = with(density) { min(11f * fontPx, maxWidthPx).toDp() }
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .focusRequester(focusRequester)
            .widthIn(min = 48.dp, max = maxWidth),
        textStyle = textStyle,
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
        onTextLayout = { textLayout.value = it },
        cursorBrush = SolidColor(textColor),
        decorationBox = { innerTextField ->
            Box(
                modifier = Modifier.drawBehind {
                    // The filled box is drawn only once a text layout exists and the field holds
                    // text, so an empty field shows no box.
                    if (style == EditorTextStyle.Filled && textLayout.value != null && value.text.isNotEmpty()) {
                        drawFilledTextBox(session.color, fontPx)
                    }
                },
            ) {
                innerTextField()
            }
        },
    )
}

/**
 * Sends undo and redo events; each button is disabled when its stack is empty.
 */
@Composable
fun UndoRedoButtons(
    canUndo: Boolean,
    canRedo: Boolean,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
) {
    IconButton(
        onClick = { onEvent(AttachmentsPreviewEvent.UndoEditorChange) },
        enabled = canUndo,
    ) {
        Icon(imageVector = CompoundIcons.Undo(), contentDescription = null)
    }
    IconButton(
        onClick = { onEvent(AttachmentsPreviewEvent.RedoEditorChange) },
        enabled = canRedo,
    ) {
        Icon(imageVector = CompoundIcons.Redo(), contentDescription = null)
    }
}

/**
 * Gives the pixel position of each crop handle within a canvas of the given size. For example,
 * with a 400x300 canvas and rect left 0.25, right 0.75, top 0, the top edge handle is at (200, 0),
 * and Move gives the centre.
 */
fun computeOffset(target: CropDragTarget, rect: NormalizedCropRect, size: Size): Offset = when (target) {
    CropDragTarget.Move -> Offset(size.width * (rect.left + rect.right) / 2f, size.height * (rect.top + rect.bottom) / 2f)
    CropDragTarget.Corner.TopLeft -> Offset(size.width * rect.left, size.height * rect.top)
    CropDragTarget.Edge.Top -> Offset(size.width * (rect.left + rect.right) / 2f, size.height * rect.top)
    CropDragTarget.Corner.TopRight -> Offset(size.width * rect.right, size.height * rect.top)
    CropDragTarget.Edge.Right -> Offset(size.width * rect.right, size.height * (rect.top + rect.bottom) / 2f)
    CropDragTarget.Corner.BottomRight -> Offset(size.width * rect.right, size.height * rect.bottom)
    CropDragTarget.Edge.Bottom -> Offset(size.width * (rect.left + rect.right) / 2f, size.height * rect.bottom)
    CropDragTarget.Corner.BottomLeft -> Offset(size.width * rect.left, size.height * rect.bottom)
    CropDragTarget.Edge.Left -> Offset(size.width * rect.left, size.height * (rect.top + rect.bottom) / 2f)
}

/**
 * Combines two 4x5 color matrices; [first] is applied to the result of [second].
 */
fun concatColorMatrices(first: FloatArray, second: FloatArray): FloatArray {
    // The matrices are 4x5 and row-major, treated as 5x5 with an implied last row of (0, 0, 0, 0,
    // 1). The offset column therefore also picks up the first matrix's own offset.
    val result = FloatArray(20)
    for (row in 0 until 4) {
        for (column in 0 until 5) {
            var value = 0f
            for (index in 0 until 4) {
                value += first[row * 5 + index] * second[index * 5 + column]
            }
            if (column == 4) {
                // For example, if first scales red by 2 and adds 10, and second adds 5 to red, the
                // red offset of the result is 2 × 5 + 10 = 20.
                value += first[row * 5 + 4]
            }
            result[row * 5 + column] = value
        }
    }
    return result
}

/**
 * Returns black for colours brighter than half luminance, and white otherwise, including exactly
 * 0.5.
 */
fun Color.contrastingColor(): Color {
    if (luminance() > 0.5f) {
        return Color.Black
    }
    return Color.White
}

/**
 * Measures text for the editor at a fixed 100 px bold, so all sizes come out in em units. The text
 * is wrapped at 11 em, and each line's trailing whitespace is trimmed. The lines are joined with
 * newlines and laid out again just wide enough for the widest line. Box padding is then added
 * according to the style.
 */
fun create(text: String, style: EditorTextStyle): EditorTextLayout {
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG or Paint.LINEAR_TEXT_FLAG)
    // Measured at 100px, so dividing by 100 gives sizes in em.
    paint.textSize = 100f
    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    // Balanced breaking at 1100 px, which is 11 em, chooses the lines.
    val wrapped = staticLayout(text, paint, 1100)
    val lines = (0 until wrapped.lineCount).map { line ->
        text.substring(wrapped.getLineStart(line), wrapped.getLineEnd(line)).trimEnd()
    }
    // Text with no visible characters measures 0 em wide.
    val widestLine = lines.maxOfOrNull { paint.measureText(it) } ?: 0f
    val textWidthEm = widestLine / 100f
    val joined = lines.joinToString("\n")
    // The 10% and 4 px of slack let the joined lines keep the breaks chosen above rather than
    // wrapping again.
    val layout = staticLayout(joined, paint, ceil(widestLine * 1.1f + 4f).toInt())
    // The filled style gets wide horizontal and thin vertical padding, for its box; other styles
    // get 0.12 em on every side.
    val (paddingX, paddingY) = when (style) {
        EditorTextStyle.Filled -> 0.3f to 0.08f
        else -> 0.12f to 0.12f
    }
    // For example, a widest line of 450 px gives 4.5 em of text, and a filled box 0.3 × 2 + 4.5 =
    // 5.1 em wide.
    val widthEm = paddingX * 2f + textWidthEm
    val heightEm = paddingY * 2f + layout.height / 100f
    return EditorTextLayout(style, joined, textWidthEm, widthEm, heightEm)
}

/**
 * Returns the topmost text whose rotated box, grown by [hitPadding], contains [position].
 */
fun textAt(
    origin: Offset,
    texts: List<EditorText>,
    layouts: EditorTextLayouts,
    size: Size,
    geometry: ImageEditGeometry,
    hitPadding: Float,
    position: Offset,
): EditorText? {
    val local = position - origin
    // Later texts are drawn on top, so the last match wins.
    return texts.lastOrNull { text ->
        val layout = layouts.get(text)
        val placement = text.placementIn(size, geometry)
        // The pointer offset is rotated back by the text's rotation, so it can be compared with
        // the unrotated box.
        val relative = local - placement.center
        val radians = Math.toRadians(-placement.rotationDegrees.toDouble())
        val cos = cos(radians).toFloat()
        val sin = sin(radians).toFloat()
        val unrotatedX = relative.x * cos - relative.y * sin
        val unrotatedY = relative.y * cos + relative.x * sin
        // Half the box in pixels is its em size times the font size, halved, plus the padding. For
        // example, widthEm 5 at a 40 px font gives 100 px plus the padding each side of the
        // centre.
        abs(unrotatedX) <= layout.widthEm * placement.fontSize / 2f + hitPadding &&
            abs(unrotatedY) <= layout.heightEm * placement.fontSize / 2f + hitPadding
    }
}

/**
 * Draws an L-shaped corner handle whose two legs run from the corner into the crop frame.
 */
fun DrawScope.drawCornerHandle(
    x: Float,
    y: Float,
    length: Float,
    color: Color,
    corner: CropDragTarget.Corner,
) {
    val strokeWidth = 4.dp.toPx()
    val half = strokeWidth / 2f
    val isLeft = corner == CropDragTarget.Corner.TopLeft || corner == CropDragTarget.Corner.BottomLeft
    val isTop = corner == CropDragTarget.Corner.TopLeft || corner == CropDragTarget.Corner.TopRight
    // Both legs reach half a stroke past the corner so they meet without a notch.
    val overlapX = if (isLeft) -half else half
    // For example, TopLeft at (50, 50) with length 24 and a 4 px stroke draws from (48, 50) to
    // (72, 50) and from (50, 48) to (50, 72).
    val endX = if (isLeft) x + length else x - length
    val endY = if (isTop) y + length else y - length
    val overlapY = if (isTop) -half else half
    drawLine(color, Offset(x + overlapX, y), Offset(endX + overlapX, y), strokeWidth)
    drawLine(color, Offset(x, y + overlapY), Offset(x, endY + overlapY), strokeWidth)
}

/**
 * Draws a straight handle of the given length centred on the point, horizontal or vertical.
 */
fun DrawScope.drawEdgeHandle(
    center: Offset,
    horizontal: Boolean,
    length: Float,
    color: Color,
) {
    val start = if (horizontal) Offset(center.x - length / 2f, center.y) else Offset(center.x, center.y - length / 2f)
    val end = if (horizontal) Offset(length / 2f + center.x, center.y) else Offset(center.x, length / 2f + center.y)
    drawLine(color, start, end, 4.dp.toPx())
}

/**
 * Draws texts straight onto an Android canvas. Each text's layout is built anew with create
 * instead of being read from an EditorTextLayouts cache.
 */
fun drawEditorTexts(
    canvas: android.graphics.Canvas,
    texts: List<EditorText>,
    size: Size,
    geometry: ImageEditGeometry,
) {
    for (text in texts) {
        create(text.text, text.style).draw_9LQNqLg(canvas, text.placementIn(size, geometry), text.color.value.toLong(), 1f)
    }
}

/**
 * Draws one stroke as a rounded path, or as a dot when it has no path. Eraser strokes use Clear,
 * so they remove pixels already drawn in the same layer.
 */
fun DrawScope.drawStroke(
    stroke: DrawStroke,
    path: Path?,
    geometry: ImageEditGeometry,
    referenceSize: Float,
) {
    // For example, a width fraction of 0.02 with a reference size of 800 gives 16 px, and a dot of
    // radius 8.
    val width = stroke.widthFraction * referenceSize
    val blendMode = if (stroke.isEraser) BlendMode.Clear else BlendMode.SrcOver
    if (path == null) {
        // A single point is drawn as a dot.
        val first = stroke.points.firstOrNull() ?: return
        val viewPoint = geometry.sourceToView(first)
        drawCircle(
            color = stroke.color,
            radius = width / 2f,
            center = Offset(size.width * viewPoint.x, size.height * viewPoint.y),
            blendMode = blendMode,
        )
        return
    }
    drawPath(
        path = path,
        color = stroke.color,
        style = Stroke(width = width, cap = StrokeCap.Round, join = StrokeJoin.Round),
        blendMode = blendMode,
    )
}

/**
 * Returns the largest size with the given ratio that fits inside the bounds. In 300x600 bounds, a
 * ratio of 1.5 gives 300x200; a ratio of 0.25 would need a height of 1200, so it gives 150x600
 * instead.
 */
fun fitSize(maxWidth: Float, maxHeight: Float, aspectRatio: Float): Size {
    val height = maxWidth / aspectRatio
    if (height <= maxHeight) {
        return Size(maxWidth, height)
    }
    return Size(aspectRatio * maxHeight, maxHeight)
}

/**
 * Maps [degrees] into (-180, 180], with 0 for values that are not finite.
 */
fun normalizeDegrees(degrees: Float): Float {
    if (degrees.isNaN() || degrees.isInfinite()) {
        return 0f
    }
    // Kotlin's remainder keeps the sign, so both ends are adjusted. 540 gives 180, 190 gives -170,
    // and -540 gives -180, which then becomes 180.
    var normalized = degrees % 360f
    if (normalized > 180f) {
        normalized -= 360f
    }
    if (normalized <= -180f) {
        normalized += 360f
    }
    // Turns -0 into 0.
    if (normalized == 0f) {
        return 0f
    }
    return normalized
}

/**
 * Builds the geometry from the edits' orientation and the given crop rect, with the quarter turns
 * reduced modulo 4.
 */
fun of(edits: AttachmentImageEdits, rect: NormalizedCropRect): ImageEditGeometry =
    ImageEditGeometry(edits.rotationQuarterTurns % 4, edits.isFlippedHorizontally, edits.isFlippedVertically, rect)

/**
 * Builds the tools for markup that already exists, with one undo step per stroke and per text.
 */
fun openedOn(markup: EditorMarkup, brush: DrawBrush, settings: TextSettings): MarkupTools {
    val strokes = markup.strokes
    val texts = markup.texts
    val total = strokes.size + texts.size
    // Each snapshot keeps the first count items, strokes before texts, so undo removes texts first
    // and then strokes. For example, 2 strokes and 1 text give the snapshots: nothing, one stroke,
    // both strokes. Beyond MaxUndoSteps only the newest snapshots are kept: 150 items give counts
    // 50 to 149. Empty markup gives an empty stack.
    val history = (max(0, total - MaxUndoSteps) until total).map { count ->
        if (count < strokes.size) {
            EditorMarkup(strokes.subList(0, count).toImmutableList(), persistentListOf())
        } else {
            EditorMarkup(strokes, texts.subList(0, count - strokes.size).toImmutableList())
        }
    }.toImmutableList()
    return MarkupTools(
        brush = brush,
        textSettings = settings,
        undoStack = history,
    )
}

/**
 * Maps a text's source centre to view pixels. The font size scales with the reference size, and
 * the quarter turns are added to the text's own rotation. For example, one turn with 30° gives
 * 120°, and three turns with 100° give 370°, which normalizes to 10°.
 */
fun EditorText.placementIn(size: Size, geometry: ImageEditGeometry): TextPlacement {
    val viewPoint = geometry.sourceToView(center)
    val centerInView = Offset(size.width * viewPoint.x, size.height * viewPoint.y)
    val fontSize = strokeReferenceSize(size, geometry) * sizeFraction
    val rotation = normalizeDegrees(geometry.turns * 90f + rotationDegrees)
    return TextPlacement(centerInView, fontSize, rotation)
}

/**
 * Applies one editor event to the markup and tools and returns the new pair. Events outside the
 * markup set return null. Brush, text setting and session changes leave the markup unchanged and
 * add no undo step. Markup edits go through changed.
 */
fun reduceMarkupEvent(
    event: AttachmentsPreviewEvent,
    markup: EditorMarkup,
    tools: MarkupTools,
): Pair<EditorMarkup, MarkupTools>? {
    // Records the previous markup for undo and clears redo, when the markup really changed.
    fun changed(updated: EditorMarkup, updatedTools: MarkupTools): Pair<EditorMarkup, MarkupTools> {
        // A no-op edit keeps the undo and redo stacks as they are, so it cannot be undone as an
        // empty step.
        if (updated == markup) {
            return updated to updatedTools
        }
        // The markup from before the edit becomes the newest undo entry, and any pending redo is
        // dropped.
        return updated to updatedTools.copy(
            undoStack = (updatedTools.undoStack + markup).takeLast(MaxUndoSteps).toImmutableList(),
            redoStack = persistentListOf(),
        )
    }

    val texts = markup.texts
    val redoStack = tools.redoStack
    val undoStack = tools.undoStack
    val textEditing = tools.textEditing
    return when (event) {
        is AttachmentsPreviewEvent.SetBrushColor -> {
            // Picking a colour also turns the eraser off.
            markup to tools.copy(brush = tools.brush.copy(color = event.color, isEraser = false))
        }
        is AttachmentsPreviewEvent.SetBrushSize -> {
            markup to tools.copy(brush = tools.brush.copy(size = event.size))
        }
        is AttachmentsPreviewEvent.SetEraser -> {
            markup to tools.copy(brush = tools.brush.copy(isEraser = event.enabled))
        }
        is AttachmentsPreviewEvent.AddDrawStroke -> {
            val stroke = event.stroke
            // A stroke with no points is ignored, and adds no undo step.
            if (stroke.points.isEmpty()) {
                markup to tools
            } else {
                changed(markup.copy(strokes = (markup.strokes + stroke).toImmutableList()), tools)
            }
        }
        AttachmentsPreviewEvent.UndoEditorChange -> {
            // Undo restores the newest snapshot and pushes the current markup onto redo; an empty
            // stack changes nothing.
            val previous = undoStack.lastOrNull() ?: return markup to tools
            previous to tools.copy(
                undoStack = undoStack.dropLast(1).toImmutableList(),
                redoStack = (redoStack + markup).toImmutableList(),
            )
        }
        AttachmentsPreviewEvent.RedoEditorChange -> {
            // Redo is the mirror of undo, and the undo stack stays capped when it grows again.
            val next = redoStack.lastOrNull() ?: return markup to tools
            next to tools.copy(
                undoStack = (undoStack + markup).takeLast(MaxUndoSteps).toImmutableList(),
                redoStack = redoStack.dropLast(1).toImmutableList(),
            )
        }
        is AttachmentsPreviewEvent.StartAddingText -> {
            val textSettings = tools.textSettings
            val editingId = textEditing?.textId
            val maxId = texts.maxOfOrNull { it.id }
            // The new id is one above the largest of the existing ids and the open session's id,
            // so an unfinished new text's id is not reused. For example, ids 3 and 7 give 8; with
            // session 8 open they give 9; with no texts and no session they give 1.
            val id = max(maxId ?: 0L, editingId ?: 0L) + 1L
            markup to tools.copy(
                textEditing = TextEditingSession(
                    textId = id,
                    isNew = true,
                    initialText = "",
                    color = textSettings.color,
                    style = textSettings.style,
                    sizeFraction = textSettings.sizeFraction,
                    center = event.center,
                    rotationDegrees = event.rotationDegrees,
                ),
            )
        }
        is AttachmentsPreviewEvent.StartEditingText -> {
            // An unknown id leaves everything unchanged and opens no session.
            val text = texts.firstOrNull { it.id == event.textId } ?: return markup to tools
            markup to tools.copy(
                textEditing = TextEditingSession(
                    textId = text.id,
                    isNew = false,
                    initialText = text.text,
                    color = text.color,
                    style = text.style,
                    sizeFraction = text.sizeFraction,
                    center = text.center,
                    rotationDegrees = text.rotationDegrees,
                ),
            )
        }
        is AttachmentsPreviewEvent.SetTextColor -> {
            // Colour, style and size changes update both the defaults for later texts and the open
            // session, if there is one.
            markup to tools.copy(
                textSettings = tools.textSettings.copy(color = event.color),
                textEditing = textEditing?.copy(color = event.color),
            )
        }
        is AttachmentsPreviewEvent.SetTextStyle -> {
            markup to tools.copy(
                textSettings = tools.textSettings.copy(style = event.style),
                textEditing = textEditing?.copy(style = event.style),
            )
        }
        is AttachmentsPreviewEvent.SetTextSize -> {
            // NaN is ignored, and other values are clamped; for example, 0.5 becomes 0.3.
            val sizeFraction = event.sizeFraction
                .takeUnless { it.isNaN() }
                ?.coerceIn(MinTextSizeFraction, MaxTextSizeFraction)
                ?: return markup to tools
            markup to tools.copy(
                textSettings = tools.textSettings.copy(sizeFraction = sizeFraction),
                textEditing = textEditing?.copy(sizeFraction = sizeFraction),
            )
        }
        is AttachmentsPreviewEvent.FinishEditingText -> {
            // Finishing with no open session changes nothing.
            val session = textEditing ?: return markup to tools
            val text = event.text.trim().take(MaxTextLength)
            val closedTools = tools.copy(textEditing = null)
            // An empty text removes the text that was being edited.
            val updatedTexts = when {
                // A cancel leaves the texts as they were, with the colour, style and size they had.
                event.cancelled -> texts
                // For a new text this filter finds nothing, so finishing an empty new text leaves
                // the markup equal and adds no undo step.
                text.isEmpty() -> texts.filter { it.id != session.textId }
                // A new text is appended at the end, so it is drawn on top and wins hit tests.
                session.isNew -> texts + EditorText(
                    id = session.textId,
                    text = text,
                    color = session.color,
                    style = session.style,
                    center = session.center,
                    sizeFraction = session.sizeFraction,
                    rotationDegrees = session.rotationDegrees,
                )
                else -> texts.map {
                    if (it.id == session.textId) {
                        // An edited text keeps its stored centre and rotation; the session's
                        // centre and rotation are not applied.
                        it.copy(text = text, color = session.color, style = session.style, sizeFraction = session.sizeFraction)
                    } else {
                        it
                    }
                }
            }
            // The session ends in every branch. An outcome equal to the old markup, such as a
            // cancel, adds no undo step.
            changed(markup.copy(texts = updatedTexts.toImmutableList()), closedTools)
        }
        is AttachmentsPreviewEvent.UpdateTextPlacement -> {
            // The size is clamped and the rotation normalized. An unknown id leaves the markup
            // equal, so no undo step is added.
            val updatedTexts = texts.map {
                if (it.id == event.textId) {
                    it.copy(
                        center = event.center,
                        sizeFraction = event.sizeFraction.coerceIn(MinTextSizeFraction, MaxTextSizeFraction),
                        rotationDegrees = normalizeDegrees(event.rotationDegrees),
                    )
                } else {
                    it
                }
            }
            changed(markup.copy(texts = updatedTexts.toImmutableList()), tools)
        }
        is AttachmentsPreviewEvent.DeleteText -> {
            // Deleting the text that is being edited also ends its session.
            val closedTools = if (textEditing != null && textEditing.textId == event.textId) {
                tools.copy(textEditing = null)
            } else {
                tools
            }
            changed(markup.copy(texts = texts.filter { it.id != event.textId }.toImmutableList()), closedTools)
        }
        else -> null
    }
}

/**
 * Keeps one layout cache for as long as this call site stays in the composition.
 */
@Composable
fun rememberEditorTextLayouts(): EditorTextLayouts = remember { EditorTextLayouts() }

/**
 * A 4x5 colour matrix that scales red, green and blue, and leaves alpha and all offsets unchanged.
 */
fun scaleMatrix(red: Float, green: Float, blue: Float): FloatArray = floatArrayOf(
    red, 0f, 0f, 0f, 0f,
    0f, green, 0f, 0f, 0f,
    0f, 0f, blue, 0f, 0f,
    0f, 0f, 0f, 1f, 0f,
)

/**
 * Snaps [degrees] to the nearest quarter turn when it is within [snapWithin] of it.
 */
fun snapRotationDegrees(degrees: Float, snapWithin: Float = 4f): Float {
    // For example, 87° is 3° from 90° and snaps to it; 85° is 5° away and stays; -46° rounds to
    // -90°, but that is 44° away, so -46° is kept.
    val snapped = (degrees / 90f).roundToInt() * 90f
    if (abs(degrees - snapped) <= snapWithin) {
        return normalizeDegrees(snapped)
    }
    return normalizeDegrees(degrees)
}

/**
 * Lays out centred text with balanced breaks, no hyphenation, no extra padding and plain line
 * spacing. The width is raised to at least 1 px, so a zero width is still valid.
 */
fun staticLayout(text: String, paint: TextPaint, width: Int): StaticLayout =
    StaticLayout.Builder.obtain(text, 0, text.length, paint, width.coerceAtLeast(1))
        .setAlignment(Layout.Alignment.ALIGN_CENTER)
        .setIncludePad(false)
        .setLineSpacing(0f, 1f)
        .setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED)
        .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
        .build()

/**
 * Takes the smaller of the view's width and height each divided by the geometry's view rect. For
 * example, 600x400 with a view rect of 0.5x1 gives min(1200, 400) = 400.
 */
fun strokeReferenceSize(size: Size, geometry: ImageEditGeometry): Float {
    val viewRect = geometry.viewRect
    return min(size.width / viewRect.width, size.height / viewRect.height)
}

/**
 * Builds a smoothed pixel path for a stroke. Fewer than two points give null, two points give a
 * straight segment, and more give curves.
 */
fun DrawStroke.toViewPath(geometry: ImageEditGeometry, size: Size): Path? {
    if (points.size < 2) return null
    val path = Path()

    fun toView(point: Offset): Offset {
        val viewPoint = geometry.sourceToView(point)
        return Offset(size.width * viewPoint.x, size.height * viewPoint.y)
    }

    val first = toView(points[0])
    path.moveTo(first.x, first.y)
    if (points.size == 2) {
        val second = toView(points[1])
        path.lineTo(second.x, second.y)
        return path
    }
    // Smooths the line with curves through the midpoints between the recorded points.
    for (index in 1 until points.lastIndex) {
        val control = points[index]
        val next = points[index + 1]
        val middle = Offset((next.x + control.x) / 2f, (next.y + control.y) / 2f)
        val controlInView = toView(control)
        val middleInView = toView(middle)
        path.quadraticTo(controlInView.x, controlInView.y, middleInView.x, middleInView.y)
    }
    val last = toView(points.last())
    path.lineTo(last.x, last.y)
    return path
}

/**
 * Odd quarter turns swap width and height: 4000x3000 with one turn gives 0.75. An unknown or zero
 * size gives 1.
 */
fun transformedAspectRatio(turns: Int, size: IntSize): Float {
    if (size.width > 0 && size.height > 0) {
        val ratio = size.width.toFloat() / size.height
        if (turns % 2 == 1) {
            return 1f / ratio
        }
        return ratio
    }
    return 1f
}
