package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderFactory
import io.element.android.libraries.matrix.api.timeline.Timeline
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
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import timber.log.Timber
import java.util.UUID

/**
 * The presenter of a room's message composer: it holds the plain-text editor and sends what was typed to the room
 * (on the session's scope, so leaving the screen doesn't stop a send), as an answer while it replies to a message,
 * as the message's new text while it edits one. A new message that is a slash command is carried out instead.
 * A failed send gives the text back. A message can be scheduled instead, kept on the device to be sent at its time.
 * The photos and videos picked in the gallery are sent each as its own message. The room's members are told while the
 * user types. What it writes (its mode) is kept in the room's [DefaultMessageComposerContext].
 */
class MessageComposerPresenter(
    val room: JoinedRustRoom,
    val sessionCoroutineScope: CoroutineScope,
    val snackbarDispatcher: SnackbarDispatcher,
    private val slashCommandService: DefaultSlashCommandService,
    private val messageComposerContext: DefaultMessageComposerContext,
    private val mediaSenderFactory: DefaultMediaSenderFactory,
    private val scheduledMessages: DefaultTeamChatScheduledMessages,
    // The timeline the new messages go to: the room's, or a thread's (sent as its answers).
    private val timelineMode: Timeline.Mode = Timeline.Mode.Live,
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
                    } else if (timelineMode is Timeline.Mode.Thread) {
                        room.sendRaw("m.room.message", threadMessageContent(message, timelineMode))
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
            is MessageComposerEvent.ScheduleMessage -> {
                val message = markdownTextEditorState.getMessageMarkdown()
                if (message.isBlank()) return
                markdownTextEditorState.text.value = ""
                val repliedTo = (messageComposerContext.composerMode as? MessageComposerMode.Reply)?.eventId
                messageComposerContext.composerMode = MessageComposerMode.Normal
                setTyping(false)
                val scheduled = TeamChatScheduledMessage(
                    id = UUID.randomUUID().toString(),
                    roomId = room.roomId.value,
                    body = message,
                    htmlBody = null,
                    mentions = emptyList(),
                    replyToEventId = repliedTo?.value,
                    sendAt = event.sendAt,
                    createdAt = System.currentTimeMillis(),
                    failed = false,
                )
                sessionCoroutineScope.launch {
                    if (!scheduledMessages.update(room.sessionId) { it + scheduled }) {
                        markdownTextEditorState.text.value = message
                        snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
                    }
                }
            }
            is MessageComposerEvent.GalleryPicked -> sessionCoroutineScope.launch {
                val mediaSender = mediaSenderFactory.create(timelineMode)
                event.items.forEach { item ->
                    mediaSender.sendMedia(item.uri, item.mimeType ?: if (item.isVideo) "video/*" else "image/*").onFailure { error ->
                        Timber.e(error, "Failed to send a picked media to ${room.roomId}")
                        snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
                    }
                }
            }
            is TypingNotice -> setTyping(event.isTyping)
            else -> Timber.d("Composer event not handled here: $event")
        }
    }

    /** A text answer in the thread of [mode]. */
    private fun threadMessageContent(message: String, mode: Timeline.Mode.Thread): String = buildJsonObject {
        put("msgtype", "m.text")
        put("body", message)
        putJsonObject("m.relates_to") {
            put("rel_type", "m.thread")
            put("event_id", mode.threadRootId.value)
        }
    }.toString()

    /** Metro's assisted factory: one composer for each messages screen, sending into its [Timeline.Mode]. */
    fun interface Factory {
        fun create(timelineMode: Timeline.Mode): MessageComposerPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(timelineMode: Timeline.Mode): MessageComposerPresenter = delegateFactory.newInstance(timelineMode)
        }
    }

    /**
     * The composer's dependencies in the room graph's order (the last one given by [DefaultRichTextEditorStateFactory]).
     * The composer reads the session's scope, the room, the snackbar, its context, the slash command service, the media
     * sender factory and the scheduled messages; the pickers, media, mention, draft and scanning ones are handed over for the composer's parts this tree
     * doesn't hold, several as R8 holders whose classes it doesn't name.
     */
    class MetroFactory(
        val sessionCoroutineScope: Provider<*>,
        val room: Provider<*>,
        val pickerProvider: Provider<*>,
        val sessionPreferencesStore: Provider<*>,
        val localMediaFactory: Provider<*>,
        val mediaSenderFactory: Provider<*>,
        val snackbarDispatcher: Provider<*>,
        val analyticsService: Provider<*>,
        val locationService: Provider<*>,
        val messageComposerContext: Provider<*>,
        val roomListService: Provider<*>,
        val permalinkParser: Provider<*>,
        val permalinkBuilder: Provider<*>,
        val permissionsPresenterFactory: Provider<*>,
        val clientHolder: Provider<*>,
        val mentionSpanProvider: Provider<*>,
        val textPillificationHelper: Provider<*>,
        val slashCommandsHolder: Provider<*>,
        val mediaOptimizationConfigProvider: Provider<*>,
        val notificationConversationService: Provider<*>,
        val slashCommandService: Provider<*>,
        val featureFlagService: Provider<*>,
        val contentScannerService: Provider<*>,
        val contentValidationCache: Provider<*>,
        val uploadSafety: Provider<*>,
        val scheduledMessages: Provider<*>,
        val syncService: Provider<*>,
        val lockScreenService: Provider<*>,
        val defaultValue: Provider<*>,
    ) {
        fun newInstance(timelineMode: Timeline.Mode): MessageComposerPresenter = MessageComposerPresenter(
            room = room.invoke() as JoinedRustRoom,
            sessionCoroutineScope = sessionCoroutineScope.invoke() as CoroutineScope,
            snackbarDispatcher = snackbarDispatcher.invoke() as SnackbarDispatcher,
            slashCommandService = slashCommandService.invoke() as DefaultSlashCommandService,
            messageComposerContext = messageComposerContext.invoke() as DefaultMessageComposerContext,
            mediaSenderFactory = mediaSenderFactory.invoke() as DefaultMediaSenderFactory,
            scheduledMessages = scheduledMessages.invoke() as DefaultTeamChatScheduledMessages,
            timelineMode = timelineMode,
        )
    }
}
