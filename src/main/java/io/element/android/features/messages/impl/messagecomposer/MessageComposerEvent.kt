package io.element.android.features.messages.impl.messagecomposer

import io.element.android.libraries.textcomposer.model.MessageComposerMode

/**
 * The events of the message composer; each event is declared in its own file beside this one.
 */
sealed interface MessageComposerEvent {
    /** Sends what the editor holds. */
    data object SendMessage : MessageComposerEvent

    /** The composer starts [composerMode], e.g. answering a message. */
    data class SetMode(val composerMode: MessageComposerMode) : MessageComposerEvent

    /** The composer leaves a reply or an edit and writes a new message again. */
    data object CloseSpecialMode : MessageComposerEvent
}
