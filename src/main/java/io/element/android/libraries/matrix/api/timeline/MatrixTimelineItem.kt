/*
 * A timeline row: an event keyed by its unique id, or Other for any row without an event.
 */
package io.element.android.libraries.matrix.api.timeline

import io.element.android.libraries.matrix.api.core.UniqueId
import io.element.android.libraries.matrix.api.timeline.item.event.EventTimelineItem

sealed interface MatrixTimelineItem {
    data class Event(val uniqueId: UniqueId, val event: EventTimelineItem) : MatrixTimelineItem {
        /**
         * May be null, unlike uniqueId.
         */
        val eventId = event.eventId
    }

    data object Other : MatrixTimelineItem
}
