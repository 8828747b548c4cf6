/*
 * Builds the bottom controls of the attachment image editor: a tool bar that picks an
 * ImageEditorTool and a panel that shows the controls for the picked tool. None of these
 * composables hold edit state of their own. They read the current values from
 * AttachmentImageEditorState, AttachmentImageEdits, DrawBrush or ImageAdjustments. Geometry, brush
 * and adjustment changes go out as ImageEditAction through onAction, while undo/redo and adding
 * text go out as AttachmentsPreviewEvent through onEvent. The caller updates the state and
 * recomposes. Selection feedback comes from animate*AsState values with short tweens, so
 * highlights fade rather than jump.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import app.teamchat.android.R
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

import kotlin.math.abs

/**
 * Accessible names for the palette swatches, matched to DrawPalette.colors by position:
 * DrawToolPanel reads paletteColorNames[index]. This list must keep the same order as the palette
 * and have at least as many entries, or a swatch gets the wrong name or the lookup throws.
 */
val paletteColorNames = listOf(
    R.string.teamchat_media_editor_color_white,
    R.string.teamchat_media_editor_color_black,
    R.string.teamchat_media_editor_color_red,
    R.string.teamchat_media_editor_color_orange,
    R.string.teamchat_media_editor_color_yellow,
    R.string.teamchat_media_editor_color_green,
    R.string.teamchat_media_editor_color_blue,
    R.string.teamchat_media_editor_color_purple,
)

/**
 * Maps each tool to its vector icon. The when is exhaustive, so adding an ImageEditorTool entry
 * will not compile until it gets a branch here and in label().
 */
@Composable
fun ImageEditorTool.icon(): ImageVector = when (this) {
    ImageEditorTool.Crop -> ImageVector.vectorResource(R.drawable.ic_compound_crop)
    ImageEditorTool.Draw -> ImageVector.vectorResource(R.drawable.ic_compound_edit)
    ImageEditorTool.Text -> ImageVector.vectorResource(R.drawable.ic_compound_text_formatting)
    ImageEditorTool.Adjust -> ImageVector.vectorResource(R.drawable.ic_compound_theme)
}

@Composable
fun ImageEditorTool.label(): String = stringResource(
    when (this) {
        ImageEditorTool.Crop -> R.string.teamchat_media_editor_tool_crop
        ImageEditorTool.Draw -> R.string.teamchat_media_editor_tool_draw
        ImageEditorTool.Text -> R.string.teamchat_media_editor_tool_text
        ImageEditorTool.Adjust -> R.string.teamchat_media_editor_tool_adjust
    },
)

/**
 * Full-width row for tool buttons. selectableGroup lets accessibility services treat the
 * selectable children as one group. Callers give each child weight(1f) so the buttons share the
 * width equally.
 */
@Composable
fun EditorToolBarRow(
    modifier: Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .selectableGroup()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
        content = content,
    )
}

/**
 * Button with an icon in a pill above a one-line label. With enabledBackground false it is a
 * selectable Tab. With it true it becomes a Switch-role toggle, and its pill uses the primary
 * action colour.
 */
@Composable
fun EditorToolButton(
    vector: ImageVector,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    enabledBackground: Boolean = false,
) {
    // Colour of the label and of the icon in the unselected case; it animates over 220 ms when
    // selection changes.
    val textColor by animateColorAsState(
        targetValue = if (selected) {
            ElementTheme.colors.textPrimary
        } else {
            ElementTheme.colors.textSecondary
        },
        animationSpec = tween(220),
        label = "toolColor",
    )
    // Runs from 0 to 1 as the button becomes selected and drives the pill's fade-in. For example,
    // at 0.5 with an opaque background, the pill is drawn at alpha 0.5.
    val toggleProgress by animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        animationSpec = tween(220),
        label = "toolIndicator",
    )
    val activeBackground = if (enabledBackground) {
        ElementTheme.colors.bgActionPrimaryRest
    } else {
        ElementTheme.colors.bgSubtleSecondary
    }
    // Only a selected enabledBackground button switches to the on-solid icon colour. This switch
    // is immediate, while textColor animates.
    val iconColor = if (enabledBackground && selected) {
        ElementTheme.colors.iconOnSolidPrimary
    } else {
        textColor
    }
    Column(
        modifier = modifier
            .height(64.dp)
            .clip(RoundedCornerShape(16.dp))
            .then(
                if (enabledBackground) {
                    // toggleable hands over the new Boolean, but it is dropped and onClick is
                    // called. The caller decides the resulting state from its own data.
                    Modifier.toggleable(value = selected, role = Role.Switch, onValueChange = { onClick() })
                } else {
                    Modifier.selectable(selected = selected, role = Role.Tab, onClick = onClick)
                },
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(width = 56.dp, height = 30.dp)
                .background(activeBackground.copy(alpha = toggleProgress * activeBackground.alpha), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // No content description here, because the Text label below already names the button
            // for accessibility.
            Icon(
                imageVector = vector,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = iconColor,
            )
        }
        Spacer(Modifier.height(4.dp))
        Text(
            text = label,
            color = textColor,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = ElementTheme.typography.fontBodySmMedium,
        )
    }
}

/**
 * Shows one button per ImageEditorTool entry, in declaration order. A tap reports that entry even
 * if it is already the current tool.
 */
@Composable
internal fun ImageEditorToolBar(
    tool: ImageEditorTool,
    onToolSelected: (ImageEditorTool) -> Unit,
    modifier: Modifier = Modifier,
) {
    EditorToolBarRow(modifier = modifier) {
        ImageEditorTool.entries.forEach { item ->
            EditorToolButton(
                vector = item.icon(),
                label = item.label(),
                selected = item == tool,
                onClick = { onToolSelected(item) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
internal fun ImageEditorToolPanel(
    state: AttachmentImageEditorState,
    onAction: (ImageEditAction) -> Unit,
    modifier: Modifier = Modifier,
    onToolSelected: () -> Unit = {},
    onEvent: (AttachmentsPreviewEvent) -> Unit = {},
) {
    // Crossfades over 180 ms whenever state.tool changes. The content lambda branches on its own
    // tool argument, so the outgoing panel keeps drawing its own controls while it fades out.
    AnimatedContent(
        targetState = state.tool,
        modifier = modifier.fillMaxWidth(),
        transitionSpec = {
            fadeIn(animationSpec = tween(180)) togetherWith fadeOut(animationSpec = tween(180))
        },
        contentAlignment = Alignment.BottomCenter,
        label = "toolPanel",
    ) { tool ->
        when (tool) {
            ImageEditorTool.Crop -> CropToolPanel(
                edits = state.edits,
                onAction = onAction,
            )
            ImageEditorTool.Draw -> DrawToolPanel(
                brush = state.brush,
                canUndo = state.canUndo,
                canRedo = state.canRedo,
                onAction = onAction,
                onEvent = onEvent,
            )
            ImageEditorTool.Text -> TextToolPanel(
                canUndo = state.canUndo,
                canRedo = state.canRedo,
                onAddText = { onEvent(AttachmentsPreviewEvent.StartAddingText(Offset(0.5f, 0.5f), 0f)) },
                onEvent = onEvent,
            )
            ImageEditorTool.Adjust -> AdjustToolPanel(
                adjustments = state.adjustments,
                onAction = onAction,
            )
        }
    }
}

/**
 * Shows one slider row per ImageAdjustment entry. Both the label and the current value come from
 * exhaustive whens, so a new adjustment needs a branch in each.
 */
@Composable
fun AdjustToolPanel(
    adjustments: ImageAdjustments,
    onAction: (ImageEditAction) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
    ) {
        ImageAdjustment.entries.forEach { adjustment ->
            val label = stringResource(
                when (adjustment) {
                    ImageAdjustment.Brightness -> R.string.teamchat_media_editor_adjust_brightness
                    ImageAdjustment.Contrast -> R.string.teamchat_media_editor_adjust_contrast
                    ImageAdjustment.Saturation -> R.string.teamchat_media_editor_adjust_saturation
                    ImageAdjustment.Warmth -> R.string.teamchat_media_editor_adjust_warmth
                },
            )
            val value = when (adjustment) {
                ImageAdjustment.Brightness -> adjustments.brightness
                ImageAdjustment.Contrast -> adjustments.contrast
                ImageAdjustment.Saturation -> adjustments.saturation
                ImageAdjustment.Warmth -> adjustments.warmth
            }
            AdjustmentRow(
                label = label,
                value = value,
                onValueChange = { newValue -> onAction(ImageEditAction.Adjust(adjustment, newValue)) },
            )
        }
    }
}

/**
 * Labelled centred slider with a reset button. Zero is the neutral value.
 */
@Composable
fun AdjustmentRow(
    label: String,
    value: Float,
    onValueChange: (Float) -> Unit,
) {
    // Exact float comparison: any non-zero value, however small, counts as changed, highlights the
    // label and shows the reset button.
    val isDefault = value == 0f
    val labelColor by animateColorAsState(
        targetValue = if (!isDefault) {
            ElementTheme.colors.textPrimary
        } else {
            ElementTheme.colors.textSecondary
        },
        animationSpec = tween(180),
        label = "adjustmentLabel",
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.width(104.dp),
            color = labelColor,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = ElementTheme.typography.fontBodySmRegular,
        )
        CenteredSlider(
            value = value,
            onValueChange = onValueChange,
            label = label,
            modifier = Modifier.weight(1f),
        )
        // The fixed 44 dp slot keeps the slider's width the same whether the reset button is
        // visible or not.
        Box(
            modifier = Modifier.size(44.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The reset button only shows once the value differs from its neutral position
            androidx.compose.animation.AnimatedVisibility(
                visible = !isDefault,
                enter = fadeIn(animationSpec = tween(180)),
                exit = fadeOut(animationSpec = tween(180)),
            ) {
                // Reset goes through the same onValueChange as dragging, so the caller sees an
                // ordinary change to 0f.
                IconButton(onClick = { onValueChange(0f) }) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_restart),
                        contentDescription = "${stringResource(R.string.action_reset)} $label",
                    )
                }
            }
        }
    }
}

/**
 * Rotate and flip buttons with a Reset at the far end. Each button replaces its semantics with a
 * label plus a state read from the current edits.
 */
@Composable
fun CropToolPanel(
    edits: AttachmentImageEdits,
    onAction: (ImageEditAction) -> Unit,
) {
    val rotateLeftLabel = stringResource(R.string.screen_image_edition_a11y_rotate_to_the_left)
    // Reduces the turn count to degrees within one full turn. For example, 5 quarter turns gives 5
    // % 4 = 1, which is 90 degrees.
    val rotationDegrees = (edits.rotationQuarterTurns % 4) * 90
    // The degree value is used both to pick the plural form and as the format argument.
    val rotationState = pluralStringResource(
        R.plurals.screen_image_edition_a11y_rotation_state,
        rotationDegrees,
        rotationDegrees,
    )
    val flipHorizontalLabel = stringResource(R.string.screen_image_edition_a11y_flip_image_horizontally)
    // With an odd number of quarter turns the on-screen axes are swapped
    val horizontalFlipped = if (edits.rotationQuarterTurns % 4 % 2 == 1) {
        edits.isFlippedVertically
    } else {
        edits.isFlippedHorizontally
    }
    val flipHorizontalState = stringResource(
        if (horizontalFlipped) {
            R.string.screen_image_edition_a11y_flip_image_horizontally_state_flipped
        } else {
            R.string.screen_image_edition_a11y_flip_image_horizontally_state_original
        },
    )
    val flipVerticalLabel = stringResource(R.string.screen_image_edition_a11y_flip_image_vertically)
    // Mirrors the horizontal case: with an odd turn count, the on-screen vertical flip is the
    // stored horizontal flip.
    val verticalFlipped = if (edits.rotationQuarterTurns % 4 % 2 == 1) {
        edits.isFlippedHorizontally
    } else {
        edits.isFlippedVertically
    }
    val flipVerticalState = stringResource(
        if (verticalFlipped) {
            R.string.screen_image_edition_a11y_flip_image_vertically_state_flipped
        } else {
            R.string.screen_image_edition_a11y_flip_image_vertically_state_original
        },
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // clearAndSetSemantics drops the child icon's semantics, so the button is announced only
        // by the label and state set here.
        IconButton(
            onClick = { onAction(ImageEditAction.FlipHorizontal) },
            modifier = Modifier.clearAndSetSemantics {
                contentDescription = flipHorizontalLabel
                stateDescription = flipHorizontalState
            },
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_flip_horizontal),
                contentDescription = null,
                tint = ElementTheme.colors.iconPrimary,
            )
        }
        IconButton(
            onClick = { onAction(ImageEditAction.RotateLeft) },
            modifier = Modifier.clearAndSetSemantics {
                contentDescription = rotateLeftLabel
                stateDescription = rotationState
            },
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_rotate_left),
                contentDescription = null,
                tint = ElementTheme.colors.iconPrimary,
            )
        }
        IconButton(
            onClick = { onAction(ImageEditAction.FlipVertical) },
            modifier = Modifier.clearAndSetSemantics {
                contentDescription = flipVerticalLabel
                stateDescription = flipVerticalState
            },
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_flip_vertical),
                contentDescription = null,
                tint = ElementTheme.colors.iconPrimary,
            )
        }
        // Pushes Reset to the end of the row.
        Spacer(Modifier.weight(1f))
        TextButton(
            text = stringResource(R.string.action_reset),
            onClick = { onAction(ImageEditAction.Reset) },
            enabled = edits.hasGeometryChanges,
        )
    }
}

/**
 * Two rows: colour swatches on top, then brush sizes, eraser toggle and undo/redo. All changes are
 * sent through onAction, except undo/redo, which goes through onEvent.
 */
@Composable
fun DrawToolPanel(
    brush: DrawBrush,
    canUndo: Boolean,
    canRedo: Boolean,
    onAction: (ImageEditAction) -> Unit,
    onEvent: (AttachmentsPreviewEvent) -> Unit = {},
) {
    val brushColor = brush.color
    val isEraser = brush.isEraser
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectableGroup(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each swatch gets an equal share of the row, and its name comes from
            // paletteColorNames at the same index.
            DrawPalette.colors.forEachIndexed { index, color ->
                val colorName = stringResource(paletteColorNames[index])
                ColorSwatch(
                    color = color,
                    label = colorName,
                    selected = !isEraser && brushColor == color,
                    onClick = { onAction(ImageEditAction.SelectColor(color)) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.selectableGroup(),
                verticalAlignment = Alignment.Top,
            ) {
                BrushSize.entries.forEach { size ->
                    BrushSizeButton(
                        size = size,
                        color = if (isEraser) ElementTheme.colors.iconSecondary else brushColor,
                        selected = brush.size == size,
                        onClick = { onAction(ImageEditAction.SelectBrushSize(size)) },
                    )
                }
            }
            EraserButton(
                selected = isEraser,
                onToggle = { onAction(ImageEditAction.ToggleEraser) },
            )
            // Pushes the undo/redo buttons to the end of the row.
            Spacer(Modifier.weight(1f))
            UndoRedoButtons(canUndo, canRedo, onEvent)
        }
    }
}

/**
 * Radio-role swatch drawn as a filled circle with a border ring. Selection grows the circle and
 * shifts the ring colour from the secondary border to the primary icon colour.
 */
@Composable
fun ColorSwatch(
    color: Color,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val scale by animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        animationSpec = tween(180),
        label = "swatchSelection",
    )
    val primaryIconColor = ElementTheme.colors.iconPrimary
    val secondaryBorderColor = ElementTheme.colors.borderInteractiveSecondary
    Box(
        modifier = modifier
            .height(48.dp)
            .clip(CircleShape)
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.size(32.dp)) {
            val strokeWidth = 1.5.dp.toPx()
            val ringWidth = 1.5.dp.toPx()
            val gap = 1.dp.toPx()
            // Unselected, the circle leaves ringWidth of margin inside the canvas. At density 1
            // the 32 dp canvas gives baseRadius 16 - 1.5 = 14.5 px.
            val baseRadius = size.minDimension / 2f - ringWidth
            // Selected, the circle grows by the gap plus two stroke widths: 14.5 + 1 + 3 = 18.5 px
            // at density 1. That is past the canvas's 16 px half-size, so it draws into the
            // surrounding 48 dp box.
            val selectedRadius = baseRadius + gap + strokeWidth * 2f
            // Linear interpolation by the animated scale. At 0.5 the radius is 16.5 px in the
            // example above.
            val radius = baseRadius + (selectedRadius - baseRadius) * scale
            drawCircle(
                color = color,
                radius = radius,
            )
            // The ring uses the same radius as the fill, so its stroke is centred on the fill's
            // edge.
            drawCircle(
                color = lerp(
                    start = secondaryBorderColor,
                    stop = primaryIconColor,
                    fraction = scale,
                ),
                radius = radius,
                style = Stroke(strokeWidth),
            )
        }
    }
}

/**
 * Radio-role brush size choice: a faint disc in the brush colour, an animated ring, and a dot
 * whose fixed radius shows the size.
 */
@Composable
fun BrushSizeButton(
    size: BrushSize,
    color: Color,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val scale by animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        animationSpec = tween(180),
        label = "brushSizeSelection",
    )
    val primaryIconColor = ElementTheme.colors.iconPrimary
    val secondaryBorderColor = ElementTheme.colors.borderInteractiveSecondary
    val label = stringResource(
        when (size) {
            BrushSize.Small -> R.string.teamchat_media_editor_brush_small
            BrushSize.Medium -> R.string.teamchat_media_editor_brush_medium
            BrushSize.Large -> R.string.teamchat_media_editor_brush_large
        },
    )
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.size(32.dp)) {
            val strokeWidth = 1.5.dp.toPx()
            val gap = 1.dp.toPx()
            // this.size is needed because the size parameter, a BrushSize, shadows DrawScope.size
            // inside the Canvas block. Without it this line would not compile.
            val baseRadius = this.size.minDimension / 2f
            // At density 1 the ring grows from 16 px to 16 + 1 + 3 = 20.5 px when selected. There
            // is no ring margin here, unlike ColorSwatch.
            val selectedRadius = baseRadius + gap + strokeWidth * 2f
            val circleRadius = baseRadius + (selectedRadius - baseRadius) * scale
            // Here size is the BrushSize parameter. The dot radius depends only on it and does not
            // animate with selection.
            val dotRadius = when (size) {
                BrushSize.Small -> 2.5.dp.toPx()
                BrushSize.Medium -> 4.5.dp.toPx()
                BrushSize.Large -> 7.dp.toPx()
            }
            // The disc uses 20% of the brush colour, so the solid dot stays visible on top of it.
            drawCircle(
                color = color.copy(alpha = 0.2f),
                radius = circleRadius,
            )
            drawCircle(
                color = lerp(
                    start = secondaryBorderColor,
                    stop = primaryIconColor,
                    fraction = scale,
                ),
                radius = circleRadius,
                style = Stroke(strokeWidth),
            )
            drawCircle(
                color = color,
                radius = dotRadius,
            )
        }
    }
}

/**
 * Switch-role eraser toggle with a 48 dp touch area and a 40 dp circle whose background and icon
 * tint fade with the selected state.
 */
@Composable
fun EraserButton(
    selected: Boolean,
    onToggle: (Boolean) -> Unit,
) {
    val containerColor by animateColorAsState(
        targetValue = if (selected) ElementTheme.colors.bgSubtleSecondary else Color.Transparent,
        animationSpec = tween(180),
        label = "eraserBackground",
    )
    val iconColor by animateColorAsState(
        targetValue = if (selected) ElementTheme.colors.iconPrimary else ElementTheme.colors.iconSecondary,
        animationSpec = tween(180),
        label = "eraserTint",
    )
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .toggleable(value = selected, role = Role.Switch, onValueChange = onToggle),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(containerColor, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = TeamChatEditorIcons.Eraser,
                contentDescription = stringResource(R.string.teamchat_media_editor_eraser),
                tint = iconColor,
            )
        }
    }
}

/**
 * Material 3 slider over -1..1 with a custom track. The filled part runs from the centre toward
 * the value, and a dot marks zero.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CenteredSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    label: String,
    modifier: Modifier,
) {
    // Remembered so the same interaction source lasts across recompositions and the slider keeps
    // its press and drag state.
    val interactionSource = remember { MutableInteractionSource() }
    val thumbColor = ElementTheme.colors.iconPrimary
    val trackColor = ElementTheme.colors.iconQuaternaryAlpha
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .semantics {
                contentDescription = label
            },
        interactionSource = interactionSource,
        thumb = {
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .background(thumbColor, CircleShape),
            )
        },
        track = { sliderState ->
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp),
            ) {
                val trackHeight = size.height
                val trackCornerRadius = CornerRadius(trackHeight / 2f)
                val centerX = size.width / 2f
                // The active part grows from the centre towards the value, mirrored for RTL layouts
                val activeOffset = size.width / 2f * sliderState.value * if (isRtl) -1f else 1f
                drawRoundRect(
                    color = trackColor,
                    size = size,
                    cornerRadius = trackCornerRadius,
                )
                // minOf starts the bar at the left end of the span and abs gives its width. For an
                // offset of 50 px that is 100..150; for -50 px it is 50..100. At 0 the bar has
                // zero width.
                drawRoundRect(
                    color = thumbColor,
                    topLeft = Offset(minOf(centerX, centerX + activeOffset), 0f),
                    size = Size(abs(activeOffset), trackHeight),
                    cornerRadius = trackCornerRadius,
                )
                // The centre dot's radius equals the track height, so it is twice as tall as the
                // track and always marks the neutral point.
                drawCircle(
                    color = thumbColor,
                    radius = trackHeight,
                    center = Offset(centerX, trackHeight / 2f),
                )
            }
        },
        valueRange = -1f..1f,
    )
}
