package io.element.android.features.messages.impl.timeline

import io.element.android.features.messages.impl.timeline.model.TimelineItem
import kotlinx.collections.immutable.ImmutableList

/** The timeline as the messages screen shows it: its items, newest first, and whether it follows the live end. */
data class TimelineState(
    val timelineItems: ImmutableList<TimelineItem>,
    val isLive: Boolean,
    val eventSink: (TimelineEvent) -> Unit = {},
)
