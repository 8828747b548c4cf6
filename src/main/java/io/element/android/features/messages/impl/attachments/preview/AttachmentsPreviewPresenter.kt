package io.element.android.features.messages.impl.attachments.preview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.mediaupload.impl.DefaultMediaSender
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.TextEditorState
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The presenter of the attachment preview: it shows the picked media and sends them through [mediaSender], each with
 * the typed caption, on the session's scope (leaving the screen doesn't stop a send).
 */
class AttachmentsPreviewPresenter(
    private val attachments: List<Attachment.Media>,
    private val mediaSender: DefaultMediaSender,
    private val sessionCoroutineScope: CoroutineScope,
) : Presenter<AttachmentsPreviewState> {
    @Composable
    override fun present(): AttachmentsPreviewState {
        val caption = remember { MarkdownTextEditorState(null, false) }
        val currentIndex = remember { mutableIntStateOf(0) }
        val screen = remember { mutableStateOf(PreviewScreen.Preview) }
        val sendAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: AttachmentsPreviewEvent) {
            when (event) {
                AttachmentsPreviewEvent.SendAttachment -> send(caption.getMessageMarkdown().trim().ifEmpty { null }, sendAction)
                is AttachmentsPreviewEvent.SetCurrentCarouselIndex -> currentIndex.intValue = event.index.coerceIn(0, attachments.lastIndex)
                else -> Timber.d("Attachment preview event not handled here: $event")
            }
        }

        return AttachmentsPreviewState(
            attachments = attachments.toImmutableList(),
            currentIndex = currentIndex.intValue,
            captionTextEditorState = TextEditorState.Markdown(caption),
            screen = screen.value,
            sendActionState = sendAction.value,
            eventSink = ::handleEvent,
        )
    }

    private fun send(caption: String?, sendAction: MutableState<AsyncAction<Unit>>) = sessionCoroutineScope.launch {
        suspend {
            for (attachment in attachments) {
                val media = attachment.localMedia
                mediaSender.sendMedia(
                    uri = media.uri,
                    mimeType = media.info.mimeType ?: "application/octet-stream",
                    caption = caption,
                ).getOrThrow()
            }
        }.runCatchingUpdatingState(sendAction)
    }
}
