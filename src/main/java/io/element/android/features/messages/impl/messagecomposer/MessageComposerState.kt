package io.element.android.features.messages.impl.messagecomposer

/** The state of the message composer as the messages screen reads it. */
data class MessageComposerState(
    val showTextFormatting: Boolean,
)
