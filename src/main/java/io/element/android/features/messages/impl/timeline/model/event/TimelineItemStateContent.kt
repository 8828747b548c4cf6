package io.element.android.features.messages.impl.timeline.model.event

/** A change of the room's state (a member joined, the name changed...) as the timeline tells it: [body]. */
data class TimelineItemStateContent(val body: String) : TimelineItemEventContent {
    override val type: String get() = "TimelineItemStateContent"
}
