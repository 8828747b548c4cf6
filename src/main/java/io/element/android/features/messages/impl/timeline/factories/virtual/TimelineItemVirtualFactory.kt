package io.element.android.features.messages.impl.timeline.factories.virtual

import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemDaySeparatorModel
import io.element.android.libraries.dateformatter.api.DateFormatterMode
import io.element.android.libraries.matrix.api.core.UniqueId
import io.element.android.libraries.mediaviewer.impl.datasource.VirtualItemFactory

/** Makes the timeline's rows that are no event of the room: the separator starting a day's messages, told by [virtualItemFactory]'s date formatter. */
class TimelineItemVirtualFactory(
    private val virtualItemFactory: VirtualItemFactory,
) {
    fun createDaySeparator(timestamp: Long): TimelineItem.Virtual = TimelineItem.Virtual(
        UniqueId("day_$timestamp"),
        TimelineItemDaySeparatorModel(virtualItemFactory.dateFormatter.format(timestamp, DateFormatterMode.Day, useRelative = true)),
    )
}
