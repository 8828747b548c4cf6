package io.element.android.features.messages.impl.timeline.model

import io.element.android.libraries.matrix.api.core.UniqueId

/** One item of the timeline as the messages screen shows it. */
sealed interface TimelineItem {
    fun identifier(): UniqueId

    /** An event of the room. */
    data class Event(val id: UniqueId) : TimelineItem {
        override fun identifier(): UniqueId = id
    }
}
