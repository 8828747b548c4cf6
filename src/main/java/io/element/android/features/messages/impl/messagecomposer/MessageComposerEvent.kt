package io.element.android.features.messages.impl.messagecomposer

import io.element.android.features.messages.impl.attachments.gallery.TeamChatGalleryItem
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

    /** Keeps what the editor holds to be sent at [sendAt] (milliseconds since the epoch) instead of now. */
    data class ScheduleMessage(val sendAt: Long) : MessageComposerEvent

    /** Sends the photos and videos picked in the gallery, each as its own message. */
    class GalleryPicked internal constructor(internal val items: List<TeamChatGalleryItem>) : MessageComposerEvent
}
