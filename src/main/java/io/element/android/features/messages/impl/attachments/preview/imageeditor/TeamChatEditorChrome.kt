package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar

/** The editor's top bar: back leaves (asking first when there are edits, as the caller decides), Done keeps the edits. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamChatEditorTopBar(
    onBack: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TopAppBar(
        title = {},
        modifier = modifier,
        navigationIcon = { BackButton(onClick = onBack) },
        actions = { TextButton(text = stringResource(R.string.action_done), onClick = onDone) },
    )
}

/** The panel the video editor's draw and text tools share: the brush's colour, size and eraser, with undo and redo. */
@Composable
fun MarkupToolPanel(
    markupTools: MarkupTools,
    onEvent: (AttachmentsPreviewEvent) -> Unit,
) {
    val brush = markupTools.brush
    DrawToolPanel(
        brush = brush,
        canUndo = markupTools.canUndo,
        canRedo = markupTools.canRedo,
        onAction = { action ->
            when (action) {
                is ImageEditAction.SelectColor -> onEvent(AttachmentsPreviewEvent.SetBrushColor(action.color))
                is ImageEditAction.SelectBrushSize -> onEvent(AttachmentsPreviewEvent.SetBrushSize(action.size))
                ImageEditAction.ToggleEraser -> onEvent(AttachmentsPreviewEvent.SetEraser(!brush.isEraser))
                else -> Unit
            }
        },
        onEvent = onEvent,
    )
}
