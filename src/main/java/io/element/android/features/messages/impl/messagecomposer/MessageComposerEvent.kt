package io.element.android.features.messages.impl.messagecomposer

/**
 * The events of the message composer; each event is declared in its own file beside this one.
 */
sealed interface MessageComposerEvent {
    /** Sends what the editor holds. */
    data object SendMessage : MessageComposerEvent
}
