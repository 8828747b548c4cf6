package io.element.android.features.poll.api.create

import io.element.android.libraries.matrix.api.core.EventId

/** Whether the poll screen starts a new poll or edits the one started by [EditPoll.eventId]. */
sealed interface CreatePollMode {
    data object NewPoll : CreatePollMode

    data class EditPoll(val eventId: EventId) : CreatePollMode
}
