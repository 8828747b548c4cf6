/*
 * Shows the attachment preview from an AttachmentsPreviewState. The state's screen field picks one
 * of three views: the image editor, the video editor or the preview page. Every user action goes
 * back through the state's eventSink. The preview page shows the medium at currentIndex, the
 * caption field and the send button. An AsyncActionView follows sendActionState while that page is
 * shown. The caption field and the send button are disabled while sendActionState is Loading.
 */
package io.element.android.features.messages.impl.attachments.preview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import coil3.ImageLoader
import coil3.compose.AsyncImage
import io.element.android.features.messages.impl.attachments.preview.imageeditor.AttachmentImageEditorView
import io.element.android.features.messages.impl.attachments.preview.videoeditor.AttachmentVideoEditorView
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTopAppBar
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.textcomposer.model.TextEditorState

/**
 * The attachment preview: the open image or video editor, or the picked media with the caption and the send button.
 * A sent attachment or back closes it ([onDismiss]).
 */
@Composable
fun AttachmentsPreviewView(
    state: AttachmentsPreviewState,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // An editor screen whose editor state is null draws nothing, so the state must carry that
    // editor's state whenever screen names it.
    when (state.screen) {
        PreviewScreen.ImageEditor -> state.imageEditorState?.let { AttachmentImageEditorView(it, state.eventSink, modifier) }
        PreviewScreen.VideoEditor -> state.videoEditorState?.let { AttachmentVideoEditorView(it, state.eventSink, modifier) }
        PreviewScreen.Preview -> AttachmentsPreviewContent(state, onDismiss, modifier)
    }
}

@Composable
private fun AttachmentsPreviewContent(
    state: AttachmentsPreviewState,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Driven by sendActionState: success closes the preview through onDismiss, and retry sends
    // SendAttachment again, the same event the send button sends.
    AsyncActionView(
        async = state.sendActionState,
        onSuccess = { onDismiss() },
        // A failed send is retried from the dialog, or the preview is closed.
        onErrorDismiss = onDismiss,
        onRetry = { state.eventSink(AttachmentsPreviewEvent.SendAttachment) },
    )
    // getOrNull keeps an index outside the list, such as 0 with no attachments, from throwing; the
    // title then is empty and the body shows an empty text.
    val media = state.attachments.getOrNull(state.currentIndex)?.localMedia
    Scaffold(
        modifier = modifier,
        topBar = {
            TeamChatTopAppBar(
                title = media?.info?.filename.orEmpty(),
                navigationIcon = { BackButton(onClick = onDismiss) },
                trailingItems = emptyList(),
            )
        },
    ) { padding ->
        Column(modifier = Modifier.padding(padding).padding(16.dp).fillMaxSize()) {
            // Only a MIME type beginning with image/ is drawn as a picture; a null MIME type
            // becomes an empty string and, like any other type, falls to the filename text.
            if (media != null && media.info.mimeType.orEmpty().startsWith("image/")) {
                val context = LocalContext.current
                // remember keeps one ImageLoader across recompositions instead of building a new
                // one each time this runs.
                val imageLoader = remember { ImageLoader(context) }
                AsyncImage(model = media.uri, contentDescription = media.info.filename, imageLoader = imageLoader, modifier = Modifier.fillMaxWidth().weight(1f))
            } else {
                Text(media?.info?.filename.orEmpty(), modifier = Modifier.weight(1f))
            }
            // The caption field appears only for a Markdown editor state; any other
            // TextEditorState leaves this page without a caption field.
            val caption = (state.captionTextEditorState as? TextEditorState.Markdown)?.state
            if (caption != null) {
                // Typing writes straight into the Markdown state's text rather than sending an
                // event through eventSink.
                TextField(
                    value = caption.text.value,
                    label = stringResource(R.string.teamchat_messages_attachment_caption),
                    onValueChange = { caption.text.value = it },
                    enabled = state.sendActionState !is AsyncAction.Loading,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                )
            }
            Button(
                text = stringResource(R.string.teamchat_messages_attachment_send),
                onClick = { state.eventSink(AttachmentsPreviewEvent.SendAttachment) },
                enabled = state.sendActionState !is AsyncAction.Loading,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
