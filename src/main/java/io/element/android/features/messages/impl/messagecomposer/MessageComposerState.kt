package io.element.android.features.messages.impl.messagecomposer

import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.TextEditorState

/** The state of the message composer as the messages screen reads it: its editor and where its events go. */
data class MessageComposerState(
    val showTextFormatting: Boolean,
    val textEditorState: TextEditorState = TextEditorState.Markdown(MarkdownTextEditorState(null, false)),
    val eventSink: (MessageComposerEvent) -> Unit = {},
)
