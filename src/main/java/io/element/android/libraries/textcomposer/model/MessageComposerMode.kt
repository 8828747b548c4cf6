package io.element.android.libraries.textcomposer.model

import io.element.android.libraries.matrix.api.core.EventId

/** What the composer's next message does: a new message, or one of the special modes shown above the field. */
sealed interface MessageComposerMode {
    data object Normal : MessageComposerMode

    /** A mode shown above the field with a close button that goes back to [Normal]. */
    sealed interface Special : MessageComposerMode

    /** Editing the message [eventId] (null while it is not sent yet), the field starting with its [content]. */
    data class Edit(val eventId: EventId?, val content: String) : Special

    /** Replying to [eventId], a message of [senderName] that reads [text]. */
    data class Reply(val eventId: EventId, val senderName: String, val text: String) : Special

    fun isEditing(): Boolean = this is Edit
}
