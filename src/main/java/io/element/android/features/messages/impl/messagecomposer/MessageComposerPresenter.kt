package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.teamchat.android.R
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.slashcommands.impl.DefaultSlashCommandService
import io.element.android.libraries.slashcommands.impl.ParsedCommand
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.TextEditorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The presenter of a room's message composer: it holds the plain-text editor and sends what was typed to the room
 * (on the session's scope, so leaving the screen doesn't stop a send), as an answer while it replies to a message,
 * as the message's new text while it edits one. A new message that is a slash command is carried out instead.
 * A failed send gives the text back. The room's members are told while the user types. What it writes (its mode) is kept in the room's [DefaultMessageComposerContext].
 */
class MessageComposerPresenter(
    val room: JoinedRustRoom,
    val sessionCoroutineScope: CoroutineScope,
    val snackbarDispatcher: SnackbarDispatcher,
    private val slashCommandService: DefaultSlashCommandService,
    private val messageComposerContext: DefaultMessageComposerContext,
) : Presenter<MessageComposerState> {
    @Composable
    override fun present(): MessageComposerState {
        val markdownTextEditorState = remember { MarkdownTextEditorState(null, false) }
        return MessageComposerState(
            showTextFormatting = false,
            textEditorState = TextEditorState.Markdown(markdownTextEditorState),
            eventSink = { event -> handleEvent(event, markdownTextEditorState) },
            mode = messageComposerContext.composerMode,
        )
    }

    /** Whether the room was last told the own user is typing, and the notice's sending (each waits for the one before). */
    private var isTypingSent = false
    private var typingNotice: Job? = null

    /** Tells the room's members when the own user starts or stops typing (only the changes, not each key). */
    private fun setTyping(isTyping: Boolean) {
        if (isTyping == isTypingSent) return
        isTypingSent = isTyping
        val previous = typingNotice
        typingNotice = sessionCoroutineScope.launch {
            previous?.join()
            room.typingNotice(isTyping).onFailure { Timber.w(it, "Could not send a typing notice to ${room.roomId}") }
        }
    }

    private fun handleEvent(
        event: MessageComposerEvent,
        markdownTextEditorState: MarkdownTextEditorState,
    ) {
        when (event) {
            is MessageComposerEvent.SetMode -> {
                // An edit starts from the message's text; closing it gives the field back empty.
                if (event.composerMode is MessageComposerMode.Edit) markdownTextEditorState.text.value = event.composerMode.content
                messageComposerContext.composerMode = event.composerMode
            }
            MessageComposerEvent.CloseSpecialMode -> {
                if (messageComposerContext.composerMode is MessageComposerMode.Edit) markdownTextEditorState.text.value = ""
                messageComposerContext.composerMode = MessageComposerMode.Normal
            }
            MessageComposerEvent.SendMessage -> {
                val message = markdownTextEditorState.getMessageMarkdown()
                if (message.isBlank()) return
                markdownTextEditorState.text.value = ""
                // A reply answers the message it quotes; the composer then writes new messages again.
                val repliedTo = (messageComposerContext.composerMode as? MessageComposerMode.Reply)?.eventId
                val edited = (messageComposerContext.composerMode as? MessageComposerMode.Edit)?.eventId
                messageComposerContext.composerMode = MessageComposerMode.Normal
                setTyping(false)
                val command = if (edited == null && repliedTo == null) slashCommandService.parse(message) else ParsedCommand.NotACommand
                sessionCoroutineScope.launch {
                    val timeline = room.liveTimeline
                    val sent = if (command != ParsedCommand.NotACommand) {
                        slashCommandService.proceed(command)
                    } else if (edited != null) {
                        timeline.editMessage(edited, message, null, emptyList())
                    } else if (repliedTo != null) {
                        timeline.replyMessage(repliedTo, message, null, emptyList())
                    } else {
                        timeline.sendMessage(message, null, emptyList())
                    }
                    sent.onFailure { error ->
                        Timber.e(error, "Failed to send a message to ${room.roomId}")
                        markdownTextEditorState.text.value = message
                        snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
                    }
                }
            }
            is TypingNotice -> setTyping(event.isTyping)
            else -> Timber.d("Composer event not handled here: $event")
        }
    }
}
