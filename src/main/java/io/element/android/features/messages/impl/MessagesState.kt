package io.element.android.features.messages.impl

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.EventId

/** The state of the messages screen; its callers name only the redaction waiting for confirmation. */
class MessagesState private constructor() {
    /** The redaction of [eventId] waits for the user; [canDeleteForEveryone] offers removing it for all. */
    data class ConfirmingRedaction(
        val eventId: EventId,
        val canDeleteForEveryone: Boolean,
    ) : AsyncAction.Confirming
}

/** What the own user may do to the events of the room. */
data class UserEventPermissions(
    val canRedactOwn: Boolean,
    val canRedactOther: Boolean,
    val canSendReaction: Boolean,
)
