package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.teamchat.android.R
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.TextEditorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The presenter of a room's message composer: it holds the plain-text editor and sends what was typed to the room
 * (on the session's scope, so leaving the screen doesn't stop a send). A failed send gives the text back.
 */
class MessageComposerPresenter(
    val room: JoinedRustRoom,
    val sessionCoroutineScope: CoroutineScope,
    val snackbarDispatcher: SnackbarDispatcher,
) : Presenter<MessageComposerState> {
    @Composable
    override fun present(): MessageComposerState {
        val markdownTextEditorState = remember { MarkdownTextEditorState(null, false) }
        return MessageComposerState(
            showTextFormatting = false,
            textEditorState = TextEditorState.Markdown(markdownTextEditorState),
            eventSink = { event -> handleEvent(event, markdownTextEditorState) },
        )
    }

    private fun handleEvent(event: MessageComposerEvent, markdownTextEditorState: MarkdownTextEditorState) {
        when (event) {
            MessageComposerEvent.SendMessage -> {
                val message = markdownTextEditorState.getMessageMarkdown()
                if (message.isBlank()) return
                markdownTextEditorState.text.value = ""
                sessionCoroutineScope.launch {
                    room.liveTimeline.sendMessage(message, null, emptyList()).onFailure { error ->
                        Timber.e(error, "Failed to send a message to ${room.roomId}")
                        markdownTextEditorState.text.value = message
                        snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
                    }
                }
            }
            else -> Timber.d("Composer event not handled here: $event")
        }
    }
}
