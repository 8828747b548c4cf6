package io.element.android.features.messages.impl.messagecomposer

import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.features.teamchatoutbox.api.TeamChatSendQueueSummary
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.textcomposer.mentions.ResolvedSuggestion
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.TextEditorState
import io.element.android.wysiwyg.display.TextDisplay
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The state of the message composer as the messages screen reads it: its editor, where its events go and whether it
 * answers a message ([mode]); the attachment menu and the in-app gallery (up to [galleryMaxItems] at once), the room's
 * message timer, the send-later choice, the room's scheduled messages, the last slash command's result and the
 * [suggestions] for what is typed at the cursor.
 */
data class MessageComposerState(
    val showTextFormatting: Boolean,
    val textEditorState: TextEditorState = TextEditorState.Markdown(MarkdownTextEditorState(null, false)),
    val eventSink: (MessageComposerEvent) -> Unit = {},
    val mode: MessageComposerMode = MessageComposerMode.Normal,
    val showAttachmentSourcePicker: Boolean = false,
    val showGalleryPicker: Boolean = false,
    val galleryMaxItems: Int = 1,
    val canShareLocation: Boolean = false,
    val messageTimerMs: Long? = null,
    val canScheduleMessages: Boolean = false,
    val resolveMentionDisplay: (text: String, url: String) -> TextDisplay = { _, _ -> TextDisplay.Plain },
    val resolveAtRoomMentionDisplay: () -> TextDisplay = { TextDisplay.Plain },
    val isInThreadTimeline: Boolean = false,
    val slashCommandAction: AsyncAction<Unit> = AsyncAction.Uninitialized,
    val scheduledMessages: List<TeamChatScheduledMessage> = emptyList(),
    val sendQueue: TeamChatSendQueueSummary = TeamChatSendQueueSummary(0, 0),
    val isOffline: Boolean = false,
    val showSendLater: Boolean = false,
    val suggestions: ImmutableList<ResolvedSuggestion> = persistentListOf(),
)
