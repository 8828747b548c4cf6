package io.element.android.features.messages.impl.messagecomposer

import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.TextEditorState

/**
 * The state of the message composer as the messages screen reads it: its editor, where its events go and whether it
 * answers a message ([mode]).
 */
data class MessageComposerState(
    val showTextFormatting: Boolean,
    val textEditorState: TextEditorState = TextEditorState.Markdown(MarkdownTextEditorState(null, false)),
    val eventSink: (MessageComposerEvent) -> Unit = {},
    val mode: MessageComposerMode = MessageComposerMode.Normal,
)
