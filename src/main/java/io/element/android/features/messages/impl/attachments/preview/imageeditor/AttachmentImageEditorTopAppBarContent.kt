/*
 * Provides the top bars for the image and video editors, which differ only in their state type,
 * cancel helper and save event. Cancel goes through onImageEditorCancel or onVideoEditorCancel.
 * Those helpers compare the current edits with the initial ones and either raise the discard
 * dialog flag or send the close event. The check button sends the save event directly, with no
 * such comparison. Each bar receives the editor state as a State and reads it inside the click
 * lambda, so a click sees the edits as they are at click time.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import io.element.android.features.messages.impl.attachments.preview.videoeditor.AttachmentVideoEditorState
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * Top app bar for the image editor: cancel (X) on the left and "Continue" (done check) on the right.
 * The bar fades with [controlsAlpha].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AttachmentImageEditorTopAppBarContent(
    controlsAlpha: State<Float>,
    latestState: State<AttachmentImageEditorState>,
    eventSink: (AttachmentsPreviewEvent) -> Unit,
    displayDiscardDialog: MutableState<Boolean>,
) {
    // The title slot is empty, so only the two icon buttons show. Alpha is read in graphicsLayer,
    // so fading does not recompose the bar.
    TopAppBar(
        title = {},
        modifier = Modifier.graphicsLayer { this.alpha = controlsAlpha.value },
        navigationIcon = {
            IconButton(
                onClick = { onImageEditorCancel(eventSink, latestState, displayDiscardDialog) },
            ) {
                // The content description comes from the shared strings, so screen readers
                // announce the button as cancel.
                Icon(
                    imageVector = CompoundIcons.Close(),
                    contentDescription = stringResource(CommonStrings.action_cancel),
                )
            }
        },
        actions = {
            IconButton(
                onClick = { eventSink(AttachmentsPreviewEvent.SaveImageEdits) },
            ) {
                // Save does not check for changes, so it is sent even when the edits equal the
                // initial ones.
                Icon(
                    imageVector = CompoundIcons.Check(),
                    contentDescription = stringResource(CommonStrings.action_continue),
                )
            }
        },
    )
}

/**
 * Top app bar for the video editor: cancel (X) on the left and "Continue" (done check) on the right.
 * The bar fades with [controlsAlpha].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AttachmentVideoEditorTopAppBarContent(
    controlsAlpha: State<Float>,
    latestState: State<AttachmentVideoEditorState>,
    eventSink: (AttachmentsPreviewEvent) -> Unit,
    displayDiscardDialog: MutableState<Boolean>,
) {
    // Same layout as the image bar; only the cancel helper and the save event differ.
    TopAppBar(
        title = {},
        modifier = Modifier.graphicsLayer { this.alpha = controlsAlpha.value },
        navigationIcon = {
            IconButton(
                onClick = { onVideoEditorCancel(eventSink, latestState, displayDiscardDialog) },
            ) {
                Icon(
                    imageVector = CompoundIcons.Close(),
                    contentDescription = stringResource(CommonStrings.action_cancel),
                )
            }
        },
        actions = {
            IconButton(
                onClick = { eventSink(AttachmentsPreviewEvent.SaveVideoEdits) },
            ) {
                Icon(
                    imageVector = CompoundIcons.Check(),
                    contentDescription = stringResource(CommonStrings.action_continue),
                )
            }
        },
    )
}
