package io.element.android.features.messages.impl.timeline.model

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UniqueId

/** One item of the timeline as the messages screen shows it. */
sealed interface TimelineItem {
    fun identifier(): UniqueId

    /** An event of the room; [eventId] is null while a local echo is not sent yet, [isMine] when the own user sent it. */
    data class Event(
        val id: UniqueId,
        val eventId: EventId? = null,
        val isMine: Boolean = false,
    ) : TimelineItem {
        override fun identifier(): UniqueId = id
    }
}
